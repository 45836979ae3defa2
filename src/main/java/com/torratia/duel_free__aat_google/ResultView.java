/*
 * End-of-game screen. onCreate fills two player rows from MyApplication's players and picks the
 * winner from GameManager's left-game flags and the scores. It then writes the score with the
 * winner's first, doubled when doubleScore is set. The names bar gets a drawn VS background, and a
 * one-shot layout listener caps the name and country widths once the bar is measured. onResume and
 * onPause forward to AdsHelper, onResume also calls showFullScreenEndOfGame, and the two button
 * handlers set restartGame on the stored main activity before closing.
 */
package com.torratia.duel_free__aat_google;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResultView extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        AdsHelper.getInstance().onActivityResume(this);
        AdsHelper.getInstance().showFullScreenEndOfGame();
    }

    @Override
    protected void onPause() {
        // AdsHelper is told before the superclass pause, the reverse of resume, where it is told
        // after.
        AdsHelper.getInstance().onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_view);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Immersive sticky mode needs API 19, so older versions get only the fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        final LinearLayout resultPlayersBar = (LinearLayout) findViewById(R.id.resultPlayersBarContentForCircle);

        Drawable backgroundDrawable = new ResultPlayersBarBackgroundDrawable();
        resultPlayersBar.setBackground(backgroundDrawable);

        ViewTreeObserver vto = resultPlayersBar.getViewTreeObserver();
        // Measured sizes are still zero during onCreate, so the widths are set in a listener that
        // runs after layout.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = resultPlayersBar.getViewTreeObserver();
                // Removed at once, so the widths are set only after the first layout pass.
                obs.removeOnGlobalLayoutListener(this);

                // name and country texts may take half of what is left beside the circle
                float floatWidth = (resultPlayersBar.getMeasuredWidth() - resultPlayersBar.getMeasuredHeight())/2;

                TextView p1Name = (TextView) findViewById(R.id.resulpP1Name);
                p1Name.setMaxWidth((int)floatWidth);
                TextView p1Country = (TextView) findViewById(R.id.resultP1Country);
                p1Country.setMaxWidth((int)floatWidth);
                TextView p2Name = (TextView) findViewById(R.id.resultP2name);
                p2Name.setMaxWidth((int)floatWidth);
                TextView p2Country = (TextView) findViewById(R.id.resultP2country);
                p2Country.setMaxWidth((int)floatWidth);
            }
        });

        float floatWidth = (resultPlayersBar.getWidth() - resultPlayersBar.getHeight())/2;
        ImageView p1Avatar = (ImageView) findViewById(R.id.resultP1Avatar);
        p1Avatar.setImageDrawable(MyApplication.getInstance().getP1().avatar);
        ImageView p2Avatar = (ImageView) findViewById(R.id.resultP2Avatar);
        p2Avatar.setImageDrawable(MyApplication.getInstance().getP2().avatar);

        TextView p1Name = (TextView) findViewById(R.id.resulpP1Name);
        p1Name.setText(MyApplication.getInstance().getP1().name);
        TextView p1Country = (TextView) findViewById(R.id.resultP1Country);
        p1Country.setText(MyApplication.getInstance().getP1().country);
        TextView p2Name = (TextView) findViewById(R.id.resultP2name);
        p2Name.setText(MyApplication.getInstance().getP2().name);
        TextView p2Country = (TextView) findViewById(R.id.resultP2country);
        p2Country.setText(MyApplication.getInstance().getP2().country);

        // These defaults put player 1's large avatar and score first with no wins text. They stay
        // when neither branch below fires: a score tie when neither or both players left.
        TextView resultWinsText = (TextView) findViewById(R.id.resultWinsText);
        ImageView resultLargeAvatar = (ImageView) findViewById(R.id.resultLargeAvatar);
        resultLargeAvatar.setImageDrawable(MyApplication.getInstance().getP1().avatarLarge);
        resultWinsText.setText("");
        TextView resultScoreText = (TextView) findViewById(R.id.resultScoreText);
        if(GameManager.getInstance().doubleScore) {
            resultScoreText.setText((MyApplication.getInstance().getP1().score*2) + " : " +
                    (MyApplication.getInstance().getP2().score*2));
        }
        else
            resultScoreText.setText(MyApplication.getInstance().getP1().score + " : " +
                MyApplication.getInstance().getP2().score);

        // The winner's score is always shown first. When exactly one player left, the one who
        // stayed is the winner, whatever the scores.
        boolean p1Left = GameManager.getInstance().p1LeftGame, p2Left = GameManager.getInstance().p2LeftGame;
        // Example: neither left, player 1 has 3 and player 2 has 5, so player 2 wins; with
        // doubleScore the text reads "10 : 6".
        if (p1Left != p2Left ? p1Left : MyApplication.getInstance().getP2().score > MyApplication.getInstance().getP1().score) {
            resultLargeAvatar.setImageDrawable(MyApplication.getInstance().getP2().avatarLarge);
            resultWinsText.setText(getString(R.string.result_view_player_name_wins_text, MyApplication.getInstance().getP2().name));
            if (GameManager.getInstance().doubleScore) {
                resultScoreText.setText((MyApplication.getInstance().getP2().score * 2) + " : " +
                        (MyApplication.getInstance().getP1().score * 2));
            }
            else
                resultScoreText.setText(MyApplication.getInstance().getP2().score + " : " +
                        MyApplication.getInstance().getP1().score);
            resultLargeAvatar.setImageDrawable(MyApplication.getInstance().getP2().avatarLarge);
        }
        else if (p1Left != p2Left ? p2Left : MyApplication.getInstance().getP1().score > MyApplication.getInstance().getP2().score) {
            resultWinsText.setText(getString(R.string.result_view_player_name_wins_text, MyApplication.getInstance().getP1().name));
            if (GameManager.getInstance().doubleScore) {
                resultScoreText.setText((MyApplication.getInstance().getP1().score * 2) + " : " +
                        (MyApplication.getInstance().getP2().score * 2));
            }
            else
                resultScoreText.setText(MyApplication.getInstance().getP1().score + " : " +
                        MyApplication.getInstance().getP2().score);
            resultLargeAvatar.setImageDrawable(MyApplication.getInstance().getP1().avatarLarge);
        }

        TextView resultReasonText = (TextView) findViewById(R.id.resultReasonText);
        resultReasonText.setText("");

        // A reason is shown only when someone left; otherwise the text stays empty.
        if(GameManager.getInstance().p1LeftGame && !GameManager.getInstance().p2LeftGame) {
            resultReasonText.setText(getString(R.string.result_view_player_name_has_left_game_text, MyApplication.getInstance().getP1().name));
        } else if(!GameManager.getInstance().p1LeftGame && GameManager.getInstance().p2LeftGame) {
            resultReasonText.setText(getString(R.string.result_view_player_name_has_left_game_text, MyApplication.getInstance().getP2().name));
        } else if(GameManager.getInstance().p1LeftGame && GameManager.getInstance().p2LeftGame) {
            resultReasonText.setText(getString(R.string.result_view_both_players_left_game_text));
        }

        MyApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_result_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The cast throws ClassCastException if the activity held by MyApplication is not a
     * MainActivity.
     */
    public void onNewGame(View v) {
        MainActivity mA = (MainActivity) MyApplication.getInstance().mainActivity;
        mA.restartGame = true;
        finish();
    }

    /**
     * Same as onNewGame but clears restartGame.
     */
    public void onMenu(View v) {
        MainActivity mA = (MainActivity) MyApplication.getInstance().mainActivity;
        mA.restartGame = false;
        finish();
    }
}
