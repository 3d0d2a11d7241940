/*
 * Handles a successful bootstrap response by parsing it into a BootstrapModel and storing the user
 * id and token in AppDataManager and RequestParams, so later requests carry them. When no user id
 * was stored before this response, a campaign held in sdk.pendingBundle is reported once and then
 * cleared. The login flag is saved, and business clip info from the response is either reported or
 * used to open a book. Any parsed response that has a user ends by scheduling the referrer fetch
 * and UA check on sdk; start, complete and error are ignored.
 */
package com.payment.data;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.nr.datalog.api.NRDataApi;
import com.nr.datalog.model.BootstrapModel;
import com.nr.datalog.model.UserInfo;

import java.util.HashMap;

public final class BootstrapCallback implements ApiCallback {
    public final AttributeHelper sdk;

    public BootstrapCallback(AttributeHelper sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onStart() {
        // ignore
    }

    @Override
    public void onComplete() {
        // ignore
    }

    @Override
    public void onSuccess(String obj) {
        NrLogger.logDebug(obj);
        BootstrapModel model = JsonUtils.fromJson(obj, BootstrapModel.class);
        if (model == null || model.getUser() == null)
            return;

        // Read before the new uid is saved below, so it tells whether this is the first user id on
        // the device; the pending campaign is reported only in that case.
        final boolean noStoredUser = TextUtils.isEmpty(AppDataManager.getString("sp.user.id"));
        UserInfo currentUser = model.getUser();
        if (currentUser != null) {
            if (!TextUtils.isEmpty(currentUser.getUid())) {
                RequestParams.setUserId(currentUser.getUid());
                AppDataManager.setUserId(currentUser.getUid());
                // The flag limits AppsFlyer to one customer user id per stored preference, even if
                // a later bootstrap returns a different uid.
                if (!AppDataManager.getSpStore().getBoolean("sp.appsflyer.bind.uid", false)) {
                    AppDataManager.putBoolean("sp.appsflyer.bind.uid", true);
                    AppsFlyerLib.getInstance().setCustomerUserId(currentUser.getUid());
                }
                HashMap<String, Object> userParams = new HashMap<>();
                userParams.put("user_id", model.getUser().getUid());
                userParams.put("user_json", model.getUserInfo());
                NRDataApi.getInstance().setCallBack(userParams);
            }

            if (!TextUtils.isEmpty(currentUser.getToken())) {
                AppDataManager.setUserToken(currentUser.getToken());
                RequestParams.setAuthorization("Bearer " + currentUser.getToken());
            }

            // Clearing pendingBundle afterwards keeps the same campaign from being reported twice.
            if (noStoredUser && sdk.pendingBundle != null) {
                // report pending campaign
                String pendingBid = sdk.pendingBundle.getString("bid");

                String pendingParamType = sdk.pendingBundle.getString("paramType");
                String pendingDeeplink = sdk.pendingBundle.getString("deeplink");
                String timeIn = sdk.pendingBundle.getString("timeDef", "");

                EventLogger.getInstance().reportHwdbEvent(pendingBid, "101", pendingParamType, timeIn, pendingDeeplink);
                SensorsTracker.getInstance().trackBid(pendingBid, "101", pendingParamType, pendingDeeplink);
                sdk.pendingBundle = null;
            }
        }

        AppDataManager.putBoolean("sp.login.status", model.isBindLogin());

        // Runs whether or not the response carried a uid or token.
        sdk.uploadChannelInfo(sdk.pendingClipInfo);
        AttributeHelper sdkInstance = AttributeHelper.getInstance();
        // Read from the getInstance() singleton rather than sdk; a null biz info clears uaClipInfo
        // and skips the block below.
        sdkInstance.uaClipInfo = model.getBizInfo();
        if (sdkInstance.noClipInfo && sdkInstance.uaClipInfo != null) {
            try {
                NrLogger.logDebug("[NY-SDK] step: checkUAInfo");
                // If a book was already opened, the clip info is only reported as a deeplink and
                // cleared; otherwise it opens the book. Both paths pass "5".
                if (sdkInstance.bookOpenedTag) {
                    String clipInfo = JsonUtils.createGson().toJson(sdkInstance.uaClipInfo);
                    EventLogger.getInstance().reportDeeplink(clipInfo, "5");
                    sdkInstance.uaClipInfo = null;
                } else {
                    String clipInfo = JsonUtils.createGson().toJson(sdkInstance.uaClipInfo);
                    sdkInstance.openBookWithClipInfo(clipInfo, sdkInstance.uaClipInfo.toString(), "5");
                }
            } catch (Exception e) {
                // A failure here is only logged, so the scheduling below still runs.
                NrLogger.logDebug("Exception: " + e.getMessage());
            }
        }

        sdk.scheduleReferrerFetch();
        sdk.scheduleUaCheck();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // ignore
    }
}
