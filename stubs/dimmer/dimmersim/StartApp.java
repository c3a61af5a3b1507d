// Stand-in for the host (a phone): the README's start command. Starts the app's start screen under Robolectric, brings
// the simulated dimmer (-Ddimmer=FILE, else stubs/dimmer/dimmer.properties) into range, lets the app read it, prints
// what the start screen shows and saves a screenshot (-Dscreenshot=FILE).
package dimmersim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import de.norrolio.updimmer_android.MainActivity;
import de.norrolio.updimmer_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Runs the app's start as a phone would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        final SimulatedDimmer dimmer = SimulatedDimmer.register(SimulatedDimmer.load(
                new File(System.getProperty("dimmer", "stubs/dimmer/dimmer.properties"))));
        NfcService.setUp(true, true);
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();

        NfcService.discover(controller, dimmer);
        NfcService.runUntil(() -> activity.findViewById(R.id.dimmer_info_dimmername_text) != null
                || activity.getSupportFragmentManager().findFragmentByTag("Norrolio Dialog") != null);

        final DialogFragment error = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("Norrolio Dialog");
        if (error != null)
        {
            System.out.println("Error: " + text(error.getDialog().findViewById(R.id.dialog_message)));
        }
        else
        {
            System.out.println("Name:   " + text(activity.findViewById(R.id.dimmer_info_dimmername_text)));
            System.out.println("Mode:   " + text(activity.findViewById(R.id.dimmer_info_mode_text)));
            System.out.println("Status: " + text(activity.findViewById(R.id.dimmer_info_status_text)));
        }

        final View screen = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        final File file = new File(System.getProperty("screenshot", "target/start-screen.png"));
        try (OutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    private static String text(final View view)
    {
        return ((TextView) view).getText().toString();
    }
}
