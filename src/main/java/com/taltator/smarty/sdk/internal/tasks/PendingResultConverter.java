/*
 * Adapts a PendingResult of one type to another by running a Converter over its result. The
 * constructor takes the source's completion handler slot, so callers register on the converter
 * instead. State, error, cancel and the cancel callback pass straight through to the source.
 */
package com.taltator.smarty.sdk.internal.tasks;

import com.taltator.smarty.sdk.CompletionHandler;
import com.taltator.smarty.sdk.Error;

public class PendingResultConverter<SrcResultType, DstResultType> implements PendingResult<DstResultType> {

    private PendingResult<SrcResultType> result;
    private CompletionHandler<DstResultType> completionHandler;
    private Converter<SrcResultType, DstResultType> converter;


    public PendingResultConverter(PendingResult<SrcResultType> result, Converter<SrcResultType, DstResultType> converter) {
        this.result = result;
        this.converter = converter;
        this.result.setCompletionHandler(new CompletionHandler<SrcResultType>() {
            @Override
            public void onFinish(SrcResultType result, Error error) {
                // On success the converted value is passed on. On error the source result is
                // dropped and null goes out with the error, so the converter is not called for a
                // failed result.
                if (error == null) {
                    if (completionHandler != null) {
                        completionHandler.onFinish(PendingResultConverter.this.converter.convert(result), null);
                    }
                } else {
                    if (completionHandler != null) {
                        completionHandler.onFinish(null, error);
                    }
                }
            }
        });
    }


    @Override
    public boolean isDone() {
        return result.isDone();
    }


    @Override
    public boolean isCancelled() {
        return result.isCancelled();
    }


    @Override
    public void cancel() {
        result.cancel();
    }


    @Override
    public DstResultType getResult() {
        // Converts again on every call, so the Converter runs once per getResult plus once at
        // completion, and it receives whatever the source holds, which is null before completion.
        return converter.convert(result.getResult());
    }


    @Override
    public Error getError() {
        return result.getError();
    }


    @Override
    public void setCompletionHandler(CompletionHandler<DstResultType> completionHandler) {
        this.completionHandler = completionHandler;
    }


    @Override
    public void setCancellingCompletedCallback(Runnable callback) {
        result.setCancellingCompletedCallback(callback);
    }


    public interface Converter<SrcResultType, DstResultType> {

        DstResultType convert(SrcResultType src);

    }

}
