package com.ny.sdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.installreferrer.api.InstallReferrerClient;

import com.ny.stubs.server.LogServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The start example: plays Unity's part. It starts the stand-in servers, launches MainActivity and
 * makes the calls of a call file (-Dcalls=FILE, else calls.txt beside this class's resources), one
 * a line: "Class method [json arguments]", or an action of the player, device or store:
 * "wait SECONDS", "signin ID NAME EMAIL", "signin cancel", "clipboard TEXT", "intent URI",
 * "referrer URL". "${gameServer}" in a line stands for the stand-in game server's URL. Every
 * message Unity receives is printed as it comes (by the UnityPlayer stand-in), and at the end the
 * events the log server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        UnityHost.startServers();
        String file = System.getProperty("calls");
        Reader source = file != null ? new FileReader(file)
                : new InputStreamReader(StartExample.class.getResourceAsStream("/calls.txt"), "UTF-8");
        ActivityController<MainActivity> controller = null;
        try (BufferedReader reader = new BufferedReader(source)) {
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim().replace("${gameServer}", UnityHost.gameServer.url());
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                String[] words = line.split(" ", 3);
                String rest = line.substring(words[0].length()).trim();
                switch (words[0]) {
                    case "launch":
                        controller = UnityHost.launch(rest.isEmpty() ? null : new Intent().setData(Uri.parse(rest)));
                        break;
                    case "wait":
                        UnityHost.idle(Double.parseDouble(rest));
                        break;
                    case "signin":
                        String[] account = rest.split(" ");
                        UnityHost.answerSignIn("cancel".equals(account[0]) ? null : account[0],
                                account.length > 1 ? account[1] : null, account.length > 2 ? account[2] : null);
                        break;
                    case "clipboard":
                        Context app = RuntimeEnvironment.getApplication();
                        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                                .setPrimaryClip(ClipData.newPlainText("text", rest));
                        break;
                    case "intent":
                        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)));
                        break;
                    case "referrer":
                        InstallReferrerClient.setStoreReferrer(rest, System.currentTimeMillis() / 1000);
                        break;
                    default:
                        Object result = UnityHost.call(words[0], words[1],
                                new JSONArray(words.length > 2 ? words[2] : "[]"));
                        if (result != null) {
                            System.out.println("  = " + result);
                        }
                }
            }
        }
        UnityHost.idle(2);
        StringBuilder events = new StringBuilder();
        for (LogServer.Entry entry : UnityHost.logServer.entries()) {
            events.append(' ').append(new JSONObject(entry.json).optString("event"));
        }
        System.out.println("log server holds " + UnityHost.logServer.entries().size() + " events:" + events);
    }
}
