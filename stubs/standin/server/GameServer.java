// Stand-in game server for Direct Duel, written for this project: a plain in-memory replacement for the SmartFox 2X
// server with the game's server extension (accounts, profiles, match making, room messages, leaderboards, match history).
// It speaks the stand-in SmartFox client's wire format: TCP frames of a 4-byte length and SFSObject.toBinary() bytes,
// "c" naming the message. One thread per client; all handling runs under the server's lock.
// Usage: java standin.server.GameServer [port]   (port 9000 by default, bound to 127.0.0.1);
// a line "admin TEXT" on standard input sends TEXT as an admin message to every connected user.
package standin.server;

import com.smartfoxserver.v2.entities.data.*;

import java.io.*;
import java.net.*;
import java.time.*;
import java.time.temporal.TemporalAdjusters;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BinaryOperator;

/**
 * Reads length-prefixed SFSObject frames from each connection and routes them by "c" in handle.
 * Extension commands go through extension, which turns a returned object into a cmd+"Success"
 * reply and a thrown Failure into cmd+"Failed" with its code and field. Login must come first: any
 * other message from a client without an account is dropped. Client.send locks only that client's
 * stream, so any handler can push to other members.
 */
public class GameServer {
    private static final List<String> VARIABLES = List.of("DisplayName", "Email", "Avatar", "Gender", "YearOfBirth", "City", "Country");
    private static final List<String> AVATARS = List.of("avatars/default_01.png", "avatars/default_02.png", "avatars/default_03.png",
            "avatars/default_04.png", "avatars/default_05.png", "avatars/default_06.png", "avatars/default_07.png", "avatars/default_08.png");
    private static final List<String> COUNTRIES = Arrays.asList(Locale.getISOCountries());
    private static final Random RANDOM = new Random();

    private final Properties leaderboards = new Properties();
    private final Map<String, Account> accounts = new HashMap<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final Map<Integer, GameRoom> rooms = new LinkedHashMap<>();
    private final List<Match> matches = new ArrayList<>();
    private final List<Score> scores = new ArrayList<>();
    private int lastUserId;
    private int lastRoomId;
    private ServerSocket serverSocket;

    public GameServer() {
        try (InputStream in = GameServer.class.getResourceAsStream("leaderboards.properties")) {
            if (in == null) throw new IllegalStateException("standin/server/leaderboards.properties is not on the class path");
            leaderboards.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 9000);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("admin ")) server.adminMessage(line.substring(6));
            else if (!line.isBlank()) System.out.println("Commands: admin TEXT");
        }
    }

    /** Listens on 127.0.0.1:port (0 picks a free port) and returns the port. */
    public int start(int port) throws IOException {
        ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        serverSocket = ss;
        new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    Client c = new Client(ss.accept());
                    clients.add(c);
                    Thread t = new Thread(() -> serve(c), "GameServer-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "GameServer-accept").start();
        System.out.println("GameServer listening on 127.0.0.1:" + ss.getLocalPort());
        return ss.getLocalPort();
    }

    /** Closes the listening socket and every client connection; all data is lost. */
    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        clients.forEach(Client::close);
    }

    public synchronized void adminMessage(String text) {
        for (Client c : clients) c.send(obj("c", "adminMessage", "message", text));
    }

    private void serve(Client c) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.socket.getInputStream()));
            while (true) {
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                ISFSObject m = SFSObject.newFromBinaryData(data);
                synchronized (this) {
                    handle(c, m);
                }
            }
        } catch (IOException e) {
            // disconnected
        } finally {
            synchronized (this) {
                leaveAll(c);
                clients.remove(c);
            }
            c.close();
        }
    }

    private void handle(Client c, ISFSObject m) {
        String type = m.getUtfString("c");
        if (type.equals("login")) {
            login(c, m.getUtfString("userName"), m.getUtfString("password"), m.getSFSObject("params"));
        } else if (c.account == null) {
            return; // everything else needs a logged-in user
        } else if (type.equals("logout")) {
            leaveAll(c);
            c.account = null;
            c.send(obj("c", "logout"));
        } else if (type.equals("joinRoom")) {
            GameRoom r = rooms.get(m.getInt("id"));
            // Checks run in order (no room, already a member, full) and only the first failure is
            // sent, always with error code 20.
            String error = r == null ? "Room not found" : r.members.contains(c) ? "Already joined" : r.members.size() >= r.capacity ? "Room is full" : null;
            if (error == null) join(c, r, null);
            else c.send(obj("c", "roomJoinError", "errorCode", (short) 20, "errorMessage", error));
        } else if (type.equals("leaveRoom")) {
            GameRoom r = rooms.get(m.getInt("room"));
            if (r != null) leave(c, r, true);
        } else if (type.equals("ext")) {
            extension(c, m.getUtfString("cmd"), m.getSFSObject("params"));
        }
    }

    // ---- accounts and profiles

    private void login(Client c, String name, String password, ISFSObject p) {
        Integer version = p.getInt("protocolVersion");
        Account a;
        if (version == null || version != 1) {
            loginError(c, 0, "Client API is obsolete: protocol version 1 required");
            return;
        } else if ((name == null || name.isEmpty()) && p.getUtfString("passwordHash") == null) {
            loginError(c, 2, "A guest account needs params.passwordHash");
            return;
        } else if (name == null || name.isEmpty()) {
            String guest;
            // Draws a number from 100000 to 999999, retrying until no account has that guest name.
            do guest = "Guest" + (100000 + RANDOM.nextInt(900000)); while (accounts.containsKey(guest));
            a = new Account(guest, p.getUtfString("passwordHash"), p.getUtfString("countryCode"));
            accounts.put(guest, a);
        } else if ((a = accounts.get(name)) == null) {
            loginError(c, 2, "Unknown user name");
            return;
        } else if (!a.password.equals(password)) {
            loginError(c, 3, "Wrong password");
            return;
        }
        leaveAll(c);
        c.account = a;
        // Ids are per login, so one account gets a new user id on each login; a second login first
        // leaves every room.
        c.id = ++lastUserId;
        c.name = a.name;
        c.send(obj("c", "login", "user", c.user(), "data", obj("profile", a.profile())));
    }

    private void loginError(Client c, int code, String message) {
        c.send(obj("c", "loginError", "errorCode", (short) code, "errorMessage", message));
    }

    private ISFSObject changePassword(Account a, ISFSObject p) {
        if (!a.password.equals(p.getUtfString("oldPassword"))) throw new Failure(305, "oldPassword");
        String newPassword = p.getUtfString("newPassword");
        if (newPassword == null || newPassword.isEmpty()) throw new Failure(200, "newPassword");
        a.password = newPassword;
        return obj();
    }

    private ISFSObject changeUserName(Account a, ISFSObject p) {
        String name = p.getUtfString("newUserName");
        if (name == null || !name.matches("[A-Za-z0-9_.-]{3,20}")) throw new Failure(306, "newUserName");
        if (!a.password.equals(p.getUtfString("password"))) throw new Failure(305, "password");
        // Renaming to the current name passes, because the account found is the caller's own.
        if (accounts.containsKey(name) && accounts.get(name) != a) throw new Failure(303, "newUserName", "name", name);
        accounts.remove(a.name);
        a.name = name;
        accounts.put(name, a);
        return obj("newUserName", name);
    }

    private ISFSObject setProfileVariable(Client c, ISFSObject p) {
        ISFSObject var = p.getSFSObject("var");
        String name = var == null ? null : var.getUtfString("name");
        if (name == null) throw new Failure(101, "var");
        if (!VARIABLES.contains(name)) throw new Failure(300, "var", "varname", name);
        SFSDataWrapper w = var.get("value");
        Object value = w == null ? null : w.getObject();
        boolean number = name.equals("Gender") || name.equals("YearOfBirth");
        // Gender and YearOfBirth must be INT and the rest UTF_STRING; a null or blank value clears
        // the variable, except DisplayName, which must stay set.
        if (value != null && w.getTypeId() != (number ? SFSDataType.INT : SFSDataType.UTF_STRING)) throw new Failure(302, "value", "varname", name);
        if (value instanceof String s) value = s.trim().isEmpty() ? null : s.trim();
        if (value == null && name.equals("DisplayName")) throw new Failure(200, "value");
        if (value != null && name.equals("Email") && !((String) value).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Failure(202, "value");
        int year = Year.now().getValue();
        boolean outOfSet = value != null && switch (name) {
            case "Avatar" -> !AVATARS.contains(value);
            case "Gender" -> (Integer) value < 0 || (Integer) value > 2;
            // If the current year is Y, accepted birth years run from Y-128 to Y inclusive.
            case "YearOfBirth" -> (Integer) value < year - 128 || (Integer) value > year;
            case "Country" -> !COUNTRIES.contains(value);
            default -> false;
        };
        if (outOfSet) throw new Failure(203, "value");
        c.account.values.put(name, value);
        Set<Client> mates = new LinkedHashSet<>();
        // The set sends one update to each mate across all shared rooms, never to the sender.
        for (GameRoom r : rooms.values()) if (r.members.contains(c)) mates.addAll(r.members);
        mates.remove(c);
        for (Client mate : mates) mate.send(profileUpdate(c));
        return obj("var", c.account.variable(name));
    }

    private ISFSObject profileUpdate(Client c) {
        return obj("c", "ext", "cmd", "user.profile.update", "params", obj("userId", c.id, "profile", c.account.profile()));
    }

    // ---- extension commands

    private void extension(Client c, String cmd, ISFSObject p) {
        try {
            ISFSObject result = switch (cmd) {
                case "pong" -> null;
                case "user.account.changePassword" -> changePassword(c.account, p);
                case "user.account.changeUserName" -> changeUserName(c.account, p);
                case "user.profile.setProfileVariable" -> setProfileVariable(c, p);
                case "game.room.createOrJoinGameRoom" -> createOrJoinGameRoom(c, p);
                case "game.room.msg" -> relay(c, p);
                case "game.leaderboard.submitScore" -> submitScore(c.account, p);
                case "game.leaderboard.getLeaderboardSummary" -> leaderboardSummary(c.account, p);
                case "game.match.history.report" -> reportMatch(c, p);
                case "game.match.history.getMatchHistory" -> matchHistory(c.account, p);
                case "game.stat.getMyStatistics" -> statistics(c.account);
                default -> throw new Failure(101, "cmd");
            };
            // A null result sends nothing here; createOrJoinGameRoom replies from inside join, so
            // its reply comes after roomJoin.
            if (result != null) reply(c, cmd + "Success", p, result);
        } catch (Failure f) {
            reply(c, cmd + "Failed", p, obj("error", obj("code", f.code, "fieldName", f.field, "params", f.params)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(c, cmd + "Failed", p, obj("error", obj("code", 100, "fieldName", null, "params", obj())));
        }
    }

    /** Sends an extension reply, echoing the request's requestId when it has one. */
    private void reply(Client c, String cmd, ISFSObject request, ISFSObject result) {
        if (request.containsKey("requestId")) result.putInt("requestId", request.getInt("requestId"));
        c.send(obj("c", "ext", "cmd", cmd, "params", result));
    }

    // ---- game rooms

    private ISFSObject createOrJoinGameRoom(Client c, ISFSObject p) {
        Integer players = p.getInt("numberOfPlayers");
        if (players == null || players < 1 || players > 8) throw new Failure(101, "numberOfPlayers");
        // Only a room with the same capacity, state 0, a free seat and without the caller is
        // reused; otherwise a new one is made.
        GameRoom room = rooms.values().stream().filter(r -> r.capacity == players && r.vars.get("state") == 0
                && r.members.size() < r.capacity && !r.members.contains(c)).findFirst().orElse(null);
        if (room == null) {
            room = new GameRoom(++lastRoomId, players);
            rooms.put(room.id, room);
        }
        int id = room.id;
        join(c, room, () -> reply(c, "game.room.createOrJoinGameRoomSuccess", p, obj("gameRoomId", id)));
        return null;
    }

    /** roomJoin, userEnterRoom to the others, the reply, profiles both ways, then startingPlayer and state=1 when full. */
    private void join(Client c, GameRoom r, Runnable reply) {
        List<Client> others = new ArrayList<>(r.members);
        r.members.add(c);
        c.lastGame = r;
        SFSArray users = new SFSArray();
        r.members.forEach(m -> users.addSFSObject(m.user()));
        c.send(obj("c", "roomJoin", "room", obj("id", r.id, "name", "GameRoom" + r.id, "game", true, "users", users, "vars", r.variables())));
        for (Client o : others) o.send(obj("c", "userEnterRoom", "room", r.id, "user", c.user()));
        if (reply != null) reply.run();
        for (Client o : others) {
            c.send(profileUpdate(o));
            o.send(profileUpdate(c));
        }
        // Filling the last seat picks a random member as startingPlayer and sets state 1, so
        // createOrJoinGameRoom no longer offers the room.
        if (r.members.size() == r.capacity) {
            r.started = System.currentTimeMillis();
            r.vars.put("startingPlayer", r.members.get(RANDOM.nextInt(r.capacity)).id);
            r.vars.put("state", 1);
            ISFSObject update = obj("c", "roomVariablesUpdate", "room", r.id, "vars", r.variables());
            r.members.forEach(m -> m.send(update));
        }
    }

    private void leave(Client c, GameRoom r, boolean tellLeaver) {
        if (!r.members.contains(c)) return;
        ISFSObject exit = obj("c", "userExitRoom", "room", r.id, "user", c.user());
        for (Client m : r.members) if (m != c || tellLeaver) m.send(exit);
        r.members.remove(c);
        if (r.members.isEmpty()) rooms.remove(r.id);
    }

    private void leaveAll(Client c) { new ArrayList<>(rooms.values()).forEach(r -> leave(c, r, false)); }

    /** Relays a room message to the other members (or to those in recs), with the sender's id. */
    private ISFSObject relay(Client c, ISFSObject p) {
        GameRoom r = rooms.get(p.getInt("room"));
        if (r != null && r.members.contains(c)) {
            Collection<Integer> recs = p.getIntArray("recs");
            ISFSObject push = obj("c", "ext", "cmd", "game.room.msg", "params", obj("room", r.id, "msg", p.getSFSObject("msg"), "sender", c.id));
            for (Client m : r.members) if (m != c && (recs == null || recs.contains(m.id))) m.send(push);
        }
        return null;
    }

    // ---- leaderboards

    private String leaderboard(ISFSObject p) {
        String id = p.getUtfString("identifier");
        if (id == null || leaderboards.getProperty(id + ".title") == null) throw new Failure(400, "identifier", "identifier", String.valueOf(id));
        return id;
    }

    private ISFSObject submitScore(Account a, ISFSObject p) {
        scores.add(new Score(a, leaderboard(p), p.getLong("score"), System.currentTimeMillis()));
        return obj();
    }

    private ISFSObject leaderboardSummary(Account a, ISFSObject p) {
        String id = leaderboard(p);
        int goal = Integer.parseInt(leaderboards.getProperty(id + ".goal", "1").trim());
        int type = p.getInt("summaryType"); // 0 overall, 1 this month, 2 this week
        LocalDate today = LocalDate.now();
        LocalDate first = type == 1 ? today.withDayOfMonth(1) : today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        long since = type == 0 ? Long.MIN_VALUE : first.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Goal 1 sums an account's scores, 2 keeps its highest, any other its lowest; scores 5 and
        // 7 give 12, 7 or 5.
        BinaryOperator<Long> combine = goal == 1 ? Long::sum : goal == 2 ? Math::max : Math::min;
        Map<Account, Long> totals = new LinkedHashMap<>();
        for (Score s : scores) if (s.leaderboard().equals(id) && s.time() >= since) totals.merge(s.account(), s.score(), combine);
        List<Map.Entry<Account, Long>> ranking = new ArrayList<>(totals.entrySet());
        ranking.sort(goal == 3 ? Map.Entry.comparingByValue() : Map.Entry.<Account, Long>comparingByValue().reversed());
        int n = ranking.size();
        int podium = p.getInt("podiumSize"), around = p.getInt("surroundingSize");
        int me = -1;
        int[] rank = new int[n];
        for (int i = 0; i < n; i++) {
            // Equal values share a rank: 9, 9, 4 give ranks 1, 1, 3.
            rank[i] = i > 0 && ranking.get(i).getValue().equals(ranking.get(i - 1).getValue()) ? rank[i - 1] : i + 1;
            if (ranking.get(i).getKey() == a) me = i;
        }
        // the podium, then the leaders around me, with a gap between them when they do not touch
        List<Integer> shown = new ArrayList<>();
        Integer gapIndex = null;
        boolean gap = me - around > podium;
        // With podium 3, around 2, me at index 10 of 20: end is 13, shown holds 0, 1, 2, 8 to 12,
        // gapIndex is 3 and myselfIndex 5.
        int end = Math.min(n, me < 0 ? podium : Math.max(podium, me + around + 1));
        for (int i = 0; i < end; i++) {
            if (gap && i == me - around) gapIndex = shown.size();
            if (!gap || i < podium || i >= me - around) shown.add(i);
        }
        SFSArray leaders = new SFSArray();
        for (int i : shown) {
            Account l = ranking.get(i).getKey();
            leaders.addSFSObject(obj("name", l.name, "profile", l.profile(), "score", ranking.get(i).getValue(),
                    "rank", rank[i], "rankPercentage", (int) Math.ceil(rank[i] * 100.0 / n)));
        }
        return obj("identifier", id, "title", leaderboards.getProperty(id + ".title"), "goal", goal, "leaders", leaders,
                "gapIndex", gapIndex, "myselfIndex", me < 0 ? null : shown.indexOf(me));
    }

    // ---- match history and statistics

    /** One record per game room, built from its players' reports. */
    private ISFSObject reportMatch(Client c, ISFSObject p) {
        GameRoom r = c.lastGame;
        Match m = r != null ? r.match : null;
        if (m == null) {
            // A match is dated from when its room filled, else from the first report; each report
            // resets duration to the time since then.
            m = new Match(r != null && r.started > 0 ? r.started : System.currentTimeMillis());
            matches.add(m);
            if (r != null) r.match = m;
        }
        m.duration = (int) ((System.currentTimeMillis() - m.date) / 1000);
        m.reports.put(c.account, new Report(p.getLong("score"), p.getBool("winner")));
        return obj();
    }

    private List<Match> matchesOf(Account a) {
        List<Match> mine = new ArrayList<>();
        for (Match m : matches) if (m.reports.containsKey(a)) mine.add(m);
        mine.sort(Comparator.comparingLong((Match m) -> m.date).reversed());
        return mine;
    }

    private ISFSObject matchHistory(Account a, ISFSObject p) {
        int page = p.getInt("page"), size = p.getInt("pageSize");
        List<Match> mine = matchesOf(a);
        SFSArray list = new SFSArray();
        // Pages start at 0: page 2 of size 10 gives the 21st to 30th newest matches; a page past
        // the end gives an empty list.
        for (Match m : mine.subList(Math.min(mine.size(), page * size), Math.min(mine.size(), (page + 1) * size))) {
            SFSArray players = new SFSArray();
            m.reports.forEach((pa, r) -> players.addSFSObject(obj("name", pa.name, "profile", pa.profile(), "score", r.score(), "winner", r.winner())));
            list.addSFSObject(obj("date", m.date, "duration", m.duration, "players", players));
        }
        return obj("page", page, "pageSize", size, "matches", list);
    }

    private ISFSObject statistics(Account a) {
        int wins = 0, losses = 0, ties = 0;
        for (Match m : matchesOf(a)) {
            long winners = m.reports.values().stream().filter(Report::winner).count();
            boolean won = m.reports.get(a).winner();
            // A win needs the caller to be the only winner; a non-winner loses if someone won or
            // they played alone; anything else is a tie.
            if (won && winners == 1) wins++;
            else if (!won && (winners > 0 || m.reports.size() == 1)) losses++;
            else ties++;
        }
        return obj("wins", wins, "losses", losses, "ties", ties);
    }

    // ---- helpers and state

    /** Builds an SFSObject from key/value pairs, typed by the value's Java class (null gives NULL). */
    private static ISFSObject obj(Object... keysAndValues) {
        ISFSObject o = new SFSObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String k = (String) keysAndValues[i];
            Object v = keysAndValues[i + 1];
            if (v instanceof String s) o.putUtfString(k, s);
            else if (v instanceof Integer n) o.putInt(k, n);
            else if (v instanceof Long n) o.putLong(k, n);
            else if (v instanceof Short n) o.putShort(k, n);
            else if (v instanceof Boolean b) o.putBool(k, b);
            else if (v instanceof ISFSObject x) o.putSFSObject(k, x);
            else if (v instanceof ISFSArray x) o.putSFSArray(k, x);
            else o.putNull(k);
        }
        return o;
    }

    private static class Failure extends RuntimeException {
        final int code;
        final String field;
        final ISFSObject params;

        Failure(int code, String field, Object... params) {
            // Stack trace and suppression are off; extension only catches a Failure to build its
            // error reply.
            super("error " + code, null, false, false);
            this.code = code;
            this.field = field;
            this.params = obj(params);
        }
    }

    private static class Account {
        String name;
        String password; // MD5 hex, as the SDK sends it
        final Map<String, Object> values = new HashMap<>(); // profile variable -> String, Integer or null

        Account(String name, String password, String country) {
            this.name = name;
            this.password = password;
            values.put("DisplayName", name);
            values.put("Avatar", AVATARS.get(RANDOM.nextInt(AVATARS.size())));
            values.put("Country", COUNTRIES.contains(country) ? country : null);
        }

        ISFSObject variable(String name) { return obj("name", name, "value", values.get(name), "access", 0); }

        ISFSArray profile() {
            SFSArray profile = new SFSArray();
            VARIABLES.forEach(v -> profile.addSFSObject(variable(v)));
            return profile;
        }
    }

    private static class Client {
        final Socket socket;
        final DataOutputStream out;
        int id;
        String name; // fixed for the session, like a SmartFox user name
        Account account;
        GameRoom lastGame;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        ISFSObject user() { return obj("id", id, "name", name); }

        void send(ISFSObject message) {
            byte[] data = message.toBinary();
            // Locking on out keeps frames from different threads from interleaving; a failed write
            // closes the socket, which ends that client's serve loop.
            synchronized (out) {
                try {
                    out.writeInt(data.length);
                    out.write(data);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static class GameRoom {
        final int id;
        final int capacity;
        final List<Client> members = new ArrayList<>();
        final Map<String, Integer> vars = new LinkedHashMap<>(Map.of("state", 0));
        long started;
        Match match;

        GameRoom(int id, int capacity) {
            this.id = id;
            this.capacity = capacity;
        }

        ISFSObject variables() {
            ISFSObject o = new SFSObject();
            vars.forEach(o::putInt);
            return o;
        }
    }

    private static class Match {
        final long date;
        int duration;
        final Map<Account, Report> reports = new LinkedHashMap<>();

        Match(long date) {
            this.date = date;
        }
    }

    private record Report(long score, boolean winner) { }

    private record Score(Account account, String leaderboard, long score, long time) { }
}
