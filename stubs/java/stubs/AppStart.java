// The start: hosts the app in Robolectric (its host here) against the stand-ins on this machine.
// Not a test and not part of the app; `bash stubs/start` runs it. It does what a user does
// (accepts the protocol, taps start on the splash), prints the visible text of each screen it
// passes and writes the main screen's picture to target/start/main.png.
package stubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.briterix.musicbox.ActMain;
import com.briterix.musicbox.ActWelcome;
import com.briterix.musicbox.R;
import com.briterix.musicbox.TestHost;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static com.briterix.musicbox.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        TestHost.hostQuirk();
        StubServer server = TestHost.startStubs();
        GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mail.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("smtp", "127.0.0.1:" + mail.getSmtp().getPort()).commit();
        System.out.println("stand-in server " + server.baseUrl() + ", mail (GreenMail) smtp port "
                + mail.getSmtp().getPort());
        try {
            Activity welcome = Robolectric.buildActivity(ActWelcome.class).setup().get();
            idle();
            print("Welcome", welcome.getWindow().getDecorView());
            Dialog protocol = ShadowDialog.getLatestDialog();
            if (protocol instanceof AlertDialog) {
                print("Protocol dialog", protocol.getWindow().getDecorView());
                ((AlertDialog) protocol).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            waitFor(() -> {
                View start = welcome.findViewById(R.id.btnStart);
                return start != null && start.isShown() && start.hasOnClickListeners();
            });
            print("Splash", welcome.getWindow().getDecorView());
            welcome.findViewById(R.id.btnStart).performClick();
            idle();
            Intent next = shadowOf(welcome).getNextStartedActivity();
            if (next == null) {
                throw new IllegalStateException("the splash did not start the main screen");
            }
            Activity main = Robolectric.buildActivity(ActMain.class, next).setup().get();
            View root = main.getWindow().getDecorView();
            waitFor(() -> listRows(root) > 0);
            print("Main screen", root);
            File png = new File("target/start/main.png");
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                picture(root).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture of the main screen: " + png.getAbsolutePath());
        } finally {
            mail.stop();
            server.stop();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int listRows(View view) {
        if (view instanceof ListView) {
            return ((ListView) view).getCount();
        }
        if (view instanceof ViewGroup) {
            int rows = 0;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows += listRows(((ViewGroup) view).getChildAt(i));
            }
            return rows;
        }
        return 0;
    }

    private static void print(String screen, View root) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== " + screen + " ==" + text);
    }

    private static void collect(View view, StringBuilder text) {
        // What a user sees: shown and at least partly on the screen (not a pager's other pages).
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static Bitmap picture(View root) {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
