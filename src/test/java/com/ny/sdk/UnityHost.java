package com.ny.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Bundle;
import android.os.Looper;

import com.dortatro.ningyou.notificator.NYNotificationReceiver;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.nr.login.LoginDispatchActivity;
import com.ny.stubs.server.GameServer;
import com.ny.stubs.server.LogServer;
import com.ny.stubs.server.NrApiServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Plays Unity's part for the start example and the tests: starts the stand-in servers, points the
 * settings at them, launches MainActivity as Android does, calls DortaTro, MainActivity and
 * NYDataAPI by name as AndroidJavaClass does, and waits for what UnityPlayer receives.
 */
public final class UnityHost {
    public static GameServer gameServer;
    public static NrApiServer nrApiServer;
    public static LogServer logServer;

    private UnityHost() {
    }

    /** Starts the three stand-in servers once, and points this run's settings at them. */
    public static synchronized void startServers() throws Exception {
        if (gameServer == null) {
            gameServer = GameServer.start();
            nrApiServer = NrApiServer.start();
            logServer = LogServer.start();
        }
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // An installed package is signed; Robolectric's has no signer until one is given.
        installed.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(installed.signingInfo).setSignatures(new Signature[]{new Signature("0a1b2c3d")});
        Bundle metaData = installed.applicationInfo.metaData;
        metaData.putString("nrApiUrl", nrApiServer.url());
        metaData.putString("nrLogUrl", logServer.url());
        // The system's alarm service fires alarms when their time comes, and Android gives their
        // broadcast to the manifest's receiver (Robolectric only to receivers with a filter).
        ShadowAlarmManager.setAutoSchedule(true);
        app.registerReceiver(new NYNotificationReceiver(), new IntentFilter());
    }

    /** Launches MainActivity with the launcher Intent, as Android starts the game. */
    public static ActivityController<MainActivity> launch(Intent extra) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (extra != null) {
            intent.setData(extra.getData());
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * A game's start as the tests need it: servers, MainActivity, Init and InitSdk (game 1001 on
     * the stand-in game server); returns the InitCallBack message.
     */
    public static String startGame() throws Exception {
        startServers();
        launch(null);
        int from = UnityPlayer.messages.size();
        MainActivity.Init("SDKReceiver");
        DortaTro.InitSdk("1001,nygame,nygm_,nygm_,game,GP,1,123456789,fbkeyhash," + gameServer.url() + ",sobot-app-key");
        return waitFor("InitCallBack", from, 20);
    }

    /**
     * Calls a static method of the class by name, or else the method of its getInstance(), with
     * the arguments of a JSON array converted to the parameter types.
     */
    public static Object call(String className, String methodName, JSONArray args) throws Exception {
        Class<?> type = Class.forName(className.contains(".") ? className
                : ("NYDataAPI".equals(className) ? "com.dortatro.ningyou." : "com.ny.sdk.") + className);
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterCount() != args.length()) {
                continue;
            }
            Object[] values = new Object[args.length()];
            Class<?>[] params = method.getParameterTypes();
            for (int i = 0; i < values.length; i++) {
                if (params[i] == int.class) {
                    values[i] = args.getInt(i);
                } else if (params[i] == boolean.class) {
                    values[i] = args.getBoolean(i);
                } else if (params[i] == android.content.Context.class) {
                    values[i] = UnityPlayer.currentActivity;
                } else {
                    values[i] = args.isNull(i) ? null : args.get(i).toString();
                }
            }
            Object target = Modifier.isStatic(method.getModifiers()) ? null
                    : type.getMethod("getInstance").invoke(null);
            return method.invoke(target, values);
        }
        throw new NoSuchMethodException(className + "." + methodName + " with " + args.length() + " arguments");
    }

    /**
     * Answers the pending sign-in screen as the person would: with the account (id, name, email),
     * or cancelled when id is null. Android starts the pending LoginDispatchActivity first.
     */
    public static void answerSignIn(String id, String name, String email) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginDispatchActivity login = Robolectric.buildActivity(LoginDispatchActivity.class, next).setup().get();
        ShadowActivity.IntentForResult screen = shadowOf(login).getNextStartedActivityForResult();
        if (id == null) {
            shadowOf(login).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        } else {
            shadowOf(login).receiveResult(screen.intent, Activity.RESULT_OK,
                    SignInActivity.resultIntent(id, name, email, "https://photos.example/" + id + ".png"));
        }
    }

    /**
     * Lets the given seconds pass on the main looper's clock (a call file's "wait"): it runs what is
     * due while other threads work.
     */
    public static void idle(double seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Waits until done holds, for up to the given seconds of real time, as the stand-in servers
     * answer on their own threads; the main looper runs meanwhile, its clock going faster. Says
     * whether done holds.
     */
    public static boolean waitUntil(Callable<Boolean> done, double seconds) throws Exception {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (!done.call()) {
            if (System.nanoTime() > end) {
                return false;
            }
            idle(0.1);
        }
        return true;
    }

    /** Waits up to the given seconds for Unity to receive method after the first `from` messages. */
    public static String waitFor(String method, int from, double seconds) throws Exception {
        String[] answer = {null};
        waitUntil(() -> {
            synchronized (UnityPlayer.messages) {
                for (int m = from; m < UnityPlayer.messages.size(); m++) {
                    if (UnityPlayer.messages.get(m)[1].equals(method)) {
                        answer[0] = UnityPlayer.messages.get(m)[2];
                        return true;
                    }
                }
            }
            return false;
        }, seconds);
        return answer[0];
    }
}
