/*
 * Marks the channel as bound after a successful upload, so uploadChannelInfo skips later calls.
 * Errors and lifecycle callbacks change nothing.
 */
package com.payment.data;

public final class ChannelBindCallback implements ApiCallback {
    @Override
    public void onSuccess(String response) {
        AppDataManager.getSpStore().saveBoolean("sp.need.upload.chid", false, true);
        AppDataManager.putBoolean("channel.code.bind", true);
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete() {
    }
}
