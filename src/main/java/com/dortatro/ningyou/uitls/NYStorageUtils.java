/*
 * Keeps a single JSON object of SDK key/value data in memory, mirrors it to a private
 * SharedPreferences entry and uploads it as an encrypted cloud save. init() loads the local copy
 * once, setData() changes the object and schedules a save, and readCloudData() can replace the
 * object with the SDK section of a downloaded save. Saves are coalesced by the isSaveDelay flag,
 * so a burst of setData calls yields one local write and one upload. clearCloudData() resets the
 * memory and local copy only after the server confirms.
 */
package com.dortatro.ningyou.uitls;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortatro.ningyou.callback.NYStringResultCB;
import com.dortatro.ningyou.manager.NYABTestManager;

import org.json.JSONObject;

public class NYStorageUtils {
    /**
     * Keys under which NYStrategyUtils persists its running totals.
     */
    public static class StorageName
    {
        public static String IAP_REVENUE = "iap_revenue";
        public static String AD_REVENUE = "ad_revenue";
        public static String REWARD_COUNT = "reward_count";
    }

    public static NYStorageUtils _instance;
    public SharedPreferences sharedPreferences;
    /**
     * Lazily creates the shared instance on first call; every caller works on the same storageObj.
     */
    public static NYStorageUtils getInstance() {
        if (_instance == null) {
            _instance = new NYStorageUtils();
        }
        return _instance;
    }

    public JSONObject storageObj = null;
    public boolean isInit = false;
    /**
     * The isInit guard makes repeated calls harmless, so the local data is loaded once and is not
     * overwritten later.
     */
    public void init(){
        if (isInit) {
            return;
        }
        isInit = true;
        initLocalData();
    }

    /**
     * If the section is missing, parseCloudData returns "" and the JSONObject constructor throws,
     * so storageObj keeps its previous content; the callback still fires with "" in every case.
     */
    public void readCloudData(final NYStringResultCB callBack) {
        NYHttpClient.DoRequestCloudData(new NYStringResultCB() {
            @Override
            public void OnResult(String result) {
                NYLogHelper.printI("sdk readCloudData form cdn1: " + result);
                String data = NYStorageUtils.getInstance().parseCloudData(result, SDK_SAVE_KEY);
                NYLogHelper.printI("sdk readCloudData form cdn2: " + data);
                try {
                    storageObj = new JSONObject(data);
                }catch (Exception e) {
                    NYLogHelper.printE("sdk DoRequestCloudData" + e.getMessage());
                }

                if (callBack != null) {
                    callBack.OnResult("");
                }
            }
        });
    }

    public static String SDK_SAVE_KEY = "NSHYSDK";
    public static String UNITY_SAVE_KEY = "UnityData";

    public String unitySaveData;

    /**
     * Reads the "sdkData" string from the "<package>.nyInfo" preferences file; a missing or
     * unparsable value gives an empty object, so storageObj is non-null afterwards.
     */
    public final void initLocalData() {
        unitySaveData = null;
        Context context = NYAppConfig.getContext();
        sharedPreferences = context.getSharedPreferences(context.getPackageName()+".nyInfo", Context.MODE_PRIVATE);
        String sdkData = sharedPreferences.getString("sdkData",null);
        if (sdkData == null) {
            storageObj = new JSONObject();
        } else{
            try{
                storageObj = new JSONObject(sdkData);
            }catch (Exception e)
            {
                storageObj = new JSONObject();
                NYLogHelper.printI(e.getMessage());
            }
        }
    }

    /**
     * Errors from put are swallowed, and nothing happens while storageObj is null; each successful
     * put schedules a save.
     */
    public void setData(String key, Object value) {
        try {
            if (storageObj != null) {
                storageObj.put(key, value);
                saveCloudDataDelay(false);
            }
        }catch (Exception e){

        }
    }

    /**
     * JSONObject.get throws for an absent key, which lands in the catch and yields defaultValue; a
     * present key returns the stored object as is, with no type conversion.
     */
    public Object getData(String key, Object defaultValue) {
        try {
            if (storageObj != null) {
                return storageObj.get(key);
            }
        }catch (Exception e){

        }
        return defaultValue;
    }

    public boolean isSaveDelay = false;
    /**
     * A non-forced call while a save is pending returns at once; the pending save serializes
     * storageObj when the timer fires, so it still picks up this change. A forced call ignores the
     * flag and saves with no delay.
     */
    public void saveCloudDataDelay(boolean isForce) {
        if (isSaveDelay && !isForce) {
            return;
        }
        // The flag is cleared only in the upload callback, so later changes are batched until the
        // server answers.
        isSaveDelay = true;

        float delay = 1;
        if (isForce) {
            delay = 0;
        }

        NYGlobalHandler.getInstance().waitForSeconds(delay, isDone -> {
            try {
                //save
                String saveData = String.format("%s\r\n%s", String.format("%s\r\n%s", NYEncrypt.encrypt("v1.0.0"), String.format("%s: %s", NYEncrypt.encrypt(SDK_SAVE_KEY), NYEncrypt.encrypt(storageObj.toString()))), String.format("%s: %s", NYEncrypt.encrypt(UNITY_SAVE_KEY), NYEncrypt.encrypt(unitySaveData)));
                // The local copy is written before the upload starts, so it is kept even if the
                // upload never answers.
                sharedPreferences.edit().putString("sdkData", storageObj.toString()).commit();
                NYLogHelper.printI("上传云存档"+saveData);
                NYABTestManager.getInstance().saveCloudData(saveData, new NYStringResultCB() {
                    @Override
                    public void OnResult(String result) {
                        isSaveDelay = false;
                        NYLogHelper.printI("上传云存档完成"+result);
                    }
                });
            }catch (Exception e)
            {
                NYLogHelper.printE("上传云存档失败"+e.getMessage());
            }
        });
    }

    /**
     * Reverses the save format: the payload is split into CRLF lines and each line into "key:
     * value". Both parts are decrypted, and the value of the first line whose key matches is
     * returned. The version line has no ": " separator, so it is skipped. Any error or no match
     * returns "".
     */
    public String parseCloudData(String data, String key) {
        try {
            if (data.equals("")) {
                return "";
            }

            String[] dataArray = data.split("\r\n");
            for (int i = 0; i < dataArray.length; i++) {
                String[] parts = dataArray[i].split(": ");
                if (parts.length == 2) {
                    String lineKey = NYEncrypt.decrypt(parts[0]);
                    String value = NYEncrypt.decrypt(parts[1]);
                    if (lineKey.equals(key)) {
                        return value;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void clearCloudData() {
        NYABTestManager.getInstance().clearCloudData(new NYStringResultCB() {
            @Override
            public void OnResult(String result) {
                try {
                    // Local state is reset only when the response parses and its "code" is 200;
                    // other replies leave everything untouched.
                    if (result != null && new JSONObject(result).getInt("code") == 200) {
                        storageObj = new JSONObject();
                        unitySaveData = null;
                        sharedPreferences.edit().remove("sdkData").commit();
                        NYLogHelper.printI("清除远程数据成功!!!");
                    }
                }catch (Exception e){
                    NYLogHelper.printE(e.getMessage());
                }
            }
        });
    }
}
