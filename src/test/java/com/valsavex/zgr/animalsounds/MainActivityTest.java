/*
 * Drives MainActivity under Robolectric on a virtual clock, checking the 3000 ms start screen, the
 * two-per-row animal grid, sound playback through activity.ses, the replay and close controls, the
 * back key and the settings menu item. Each test gets a fresh activity from launch(), and the time
 * recorded there anchors idleUntil. row() idles past the start screen before it reads the grid. A
 * sound's completion is simulated by idling the main looper for SOUND_MS, since the media provider
 * gives every source that duration.
 */
package com.valsavex.zgr.animalsounds;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STOPPED;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final int SOUND_MS = 500;
    private MainActivity activity;
    private long launched;

    @Before
    public void launch() {
        // The host's media: every sound plays for SOUND_MS.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
        // Taken before setup() so that idleUntil counts from the launch, not from when setup()
        // finished.
        launched = SystemClock.uptimeMillis();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until ms after the launch; setup() takes some of the clock. */
    private void idleUntil(long ms) {
        // Idles only the remainder: if setup() used 120 ms, idleUntil(3000) runs the looper for
        // 2880 ms, so the deadline lands exactly 3000 ms after launch.
        ShadowLooper.idleMainLooper(launched + ms - SystemClock.uptimeMillis(), MILLISECONDS);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private View row(int index) {
        // Every row lookup first runs the clock past the 3000 ms start screen, so tests see the
        // grid with the start layout gone.
        idleUntil(3000);
        return ((LinearLayout) view(R.id.elemanlar)).getChildAt(index);
    }

    @Test
    public void startLayoutCoversTheScreenFor3000ms() {
        assertEquals(View.VISIBLE, view(R.id.ekran).getVisibility());
        // Checks both sides of the boundary: the start layout is still shown at 2999 ms and hidden
        // from 3000 ms on.
        idleUntil(2999);
        assertEquals(View.VISIBLE, view(R.id.ekran).getVisibility());
        idleUntil(3000);
        assertEquals(View.INVISIBLE, view(R.id.ekran).getVisibility());
    }

    @Test
    public void gridShowsThePromptAndTwoNamedAnimalsARow() {
        LinearLayout rows = (LinearLayout) row(0).getParent();
        assertEquals(activity.getString(R.string.hayvanSecMetin), text(R.id.textView3));
        String[] names = activity.getResources().getStringArray(R.array.hayvanIsim);
        assertEquals(6, rows.getChildCount());
        for (int i = 0; i < names.length; i++) {
            // Two animals per row: i=3 maps to row 1 and the right-hand textView2.
            TextView name = rows.getChildAt(i / 2).findViewById(i % 2 == 0 ? R.id.textView : R.id.textView2);
            assertEquals(names[i], name.getText().toString());
        }
    }

    @Test
    public void choosingAPictureShowsItsAnimalAndPlaysItsSound() {
        View row = row(1);
        row.findViewById(R.id.imageView).performClick();
        assertEquals(View.VISIBLE, view(R.id.gosterKatman).getVisibility());
        assertEquals("Donkey", text(R.id.secilenIsim));
        // Kept so that the first player's state can still be checked after activity.ses is
        // replaced by the next click.
        ShadowMediaPlayer donkey = shadowOf(activity.ses);
        assertEquals(R.raw.esek, donkey.getSourceResId());
        // The replay icon dims to 0.2 while a sound plays and returns to 1.0 once the 500 ms sound
        // completes.
        assertEquals(0.2f, view(R.id.imageView5).getAlpha(), 0f);
        ShadowLooper.idleMainLooper(SOUND_MS, MILLISECONDS);
        assertEquals(1.0f, view(R.id.imageView5).getAlpha(), 0f);

        row.findViewById(R.id.imageView2).performClick();
        assertEquals("Elephant", text(R.id.secilenIsim));
        assertEquals(R.raw.fil, shadowOf(activity.ses).getSourceResId());
        assertEquals(STARTED, shadowOf(activity.ses).getState());
        // Choosing another animal leaves the earlier player released, not merely stopped.
        assertEquals(END, donkey.getState());
    }

    @Test
    public void replayPlaysTheLastSoundAgain() {
        // Row 5's right picture is the twelfth and last animal, whose sound is R.raw.tavuk.
        row(5).findViewById(R.id.imageView2).performClick();
        // Lets the first play finish, so the replay starts from a completed player.
        ShadowLooper.idleMainLooper(SOUND_MS, MILLISECONDS);
        view(R.id.imageView5).performClick();
        assertEquals(R.raw.tavuk, shadowOf(activity.ses).getSourceResId());
        assertEquals(STARTED, shadowOf(activity.ses).getState());
        assertEquals(0.2f, view(R.id.imageView5).getAlpha(), 0f);
    }

    @Test
    public void closeStopsTheSoundAndHidesTheOverlay() {
        row(0).findViewById(R.id.imageView).performClick();
        ArrayList<View> close = new ArrayList<>();
        // Finds the close button by its English label, so the test relies on the default locale.
        view(R.id.gosterKatman).findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        assertEquals(STOPPED, shadowOf(activity.ses).getState());
        assertEquals(View.INVISIBLE, view(R.id.gosterKatman).getVisibility());
    }

    @Test
    public void backKeyStopsTheSoundAndFinishesOtherKeysAreNotConsumed() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(activity.isFinishing());
        // Back is consumed and finishes the activity even when no sound has been played.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)); // no sound played yet
        assertTrue(activity.isFinishing());

        // Starts a fresh activity and resets the launch time for the second case.
        launch();
        row(0).findViewById(R.id.imageView).performClick();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(END, shadowOf(activity.ses).getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsIsInTheMenuAndConsumed() {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }
}
