/*
 * Shows a grid of animal pictures and plays each animal's sound when its picture is tapped. Three
 * seconds after onCreate, the start layout is hidden and one row is inflated for each pair of
 * animals, using three arrays that share the same index order. A tap opens the shared overlay with
 * that animal's picture and name and calls sesCal. sesCal, sesTekrar, secilenKapat and onKeyDown
 * all work on the single MediaPlayer in ses, and the last three use the player that sesCal left
 * there.
 */
package com.valsavex.zgr.animalsounds;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity {
    /**
     * Stays null until the first sesCal call; each later sesCal call replaces it with a new
     * player.
     */
    MediaPlayer ses;
    /**
     * Same index means the same animal in sesler, resimler and hayvanIsimler, so all three must
     * keep one order.
     */
    public int sesler[] = {R.raw.aslan, R.raw.at, R.raw.esek, R.raw.fil, R.raw.inek, R.raw.kedi, R.raw.kopek, R.raw.kurbaga, R.raw.kus, R.raw.kuzu, R.raw.ordek, R.raw.tavuk};
    public int resimler[] = {R.drawable.aslan, R.drawable.at, R.drawable.esek, R.drawable.fil, R.drawable.inek, R.drawable.kedi, R.drawable.kopek, R.drawable.kurbaga, R.drawable.kus, R.drawable.kuzu, R.drawable.ordek, R.drawable.tavuk};
    public String hayvanIsimler[] = {"Lion","Horse","Donkey","Elephant","Cow","Cat","Dog","Frog","Bird","Lamb","Duck","Chicken"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Replaces the literal names with the string array resource, whose order must match sesler
        // and resimler. The loop below reads i+1, so this array needs an even length no longer
        // than the other two.
        hayvanIsimler = getResources().getStringArray(R.array.hayvanIsim);
        final LayoutInflater inflater = LayoutInflater.from(this);
        Handler handler = new Handler();
        // Posted to the main thread's looper, so the grid is built on the UI thread after a 3000
        // ms delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hides the start layout
                RelativeLayout ekran = (RelativeLayout)findViewById(R.id.ekran);
                ekran.setVisibility(View.INVISIBLE);

                //Sets the selection prompt text
                TextView secYazi = (TextView)findViewById(R.id.textView3);
                secYazi.setText(getResources().getString(R.string.hayvanSecMetin));

                //Places the animal sounds and pictures automatically from the resources, two per row
                final RelativeLayout view[] = new RelativeLayout[100];
                LinearLayout linear = (LinearLayout)findViewById(R.id.elemanlar);
                for(int i = 0; i< hayvanIsimler.length; i++ ){
                    // Even indexes start a row that holds two animals. For example, i=4 fills Cow
                    // and Cat (5), and odd i is skipped because it was already placed as the right
                    // partner.
                    if(i%2==0){
                        // A final copy of i so the anonymous listeners capture this row's index
                        // rather than the changing loop variable.
                        final int sira = i;
                        // Inflated without a parent and attached later by addView.
                        view[i] = (RelativeLayout)inflater.inflate(R.layout.liste, null, false);
                        ImageView resim1 = (ImageView)view[i].findViewById(R.id.imageView);
                        ImageView resim2 = (ImageView)view[i].findViewById(R.id.imageView2);
                        final TextView isim1 = (TextView)view[i].findViewById(R.id.textView);
                        final TextView isim2 = (TextView)view[i].findViewById(R.id.textView2);
                        resim1.setImageResource(resimler[i]);
                        resim2.setImageResource(resimler[i+1]);
                        isim1.setText(hayvanIsimler[i]);
                        isim2.setText(hayvanIsimler[i+1]);

                        resim1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RelativeLayout gosterKatman = (RelativeLayout)findViewById(R.id.gosterKatman);
                                gosterKatman.setVisibility(View.VISIBLE);
                                ImageView secilenResim = (ImageView)findViewById(R.id.secilenResim);
                                TextView secilenIsim = (TextView)findViewById(R.id.secilenIsim);

                                secilenResim.setImageResource(resimler[sira]);
                                secilenIsim.setText(hayvanIsimler[sira]);
                                // Passing null still makes the overlay clickable, so taps on it
                                // are consumed instead of reaching the pictures underneath.
                                gosterKatman.setOnClickListener(null);

                                sesCal(sesler[sira]);

                            }
                        });
                        resim2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RelativeLayout gosterKatman = (RelativeLayout)findViewById(R.id.gosterKatman);
                                gosterKatman.setVisibility(View.VISIBLE);
                                ImageView secilenResim = (ImageView)findViewById(R.id.secilenResim);
                                TextView secilenIsim = (TextView)findViewById(R.id.secilenIsim);
                                // The right picture is the odd index after the row's start. For
                                // example, sira 6 (Dog) gives 7 (Frog).
                                int sagSira = sira +1;
                                secilenResim.setImageResource(resimler[sagSira]);
                                secilenIsim.setText(hayvanIsimler[sagSira]);
                                gosterKatman.setOnClickListener(null);

                                sesCal(sesler[sagSira]);
                            }
                        });
                        // Rows are appended in array order, so the grid reads left to right, top
                        // to bottom.
                        linear.addView(view[i]);
                    }
                }
            }
        }, 3000L);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed but triggers no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops the current sound and hides the overlay opened by a picture tap.
     */
    public void secilenKapat(View view) {
        ses.stop();
        RelativeLayout gosterKatman = (RelativeLayout)findViewById(R.id.gosterKatman);
        gosterKatman.setVisibility(View.INVISIBLE);
    }

    /**
     * Dims the replay icon to 0.2 while the sound plays, and the completion listener restores it
     * to full opacity.
     */
    public void sesCal(int number){
        ImageView tekrar = (ImageView)findViewById(R.id.imageView5);
        tekrar.setAlpha(0.2f);

        // The previous player is released before a new one is created so its resources are freed.
        // It is null on the first call.
        if (ses != null) {
            ses.release();
        }
        ses = MediaPlayer.create(this, number);
        ses.start();

        ses.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                ImageView tekrar = (ImageView)findViewById(R.id.imageView5);
                tekrar.setAlpha(1.0f);

            }
        });
    }

    /**
     * Replays the player left by sesCal and registers the completion listener again, so the dimmed
     * replay icon returns to full opacity when the sound ends.
     */
    public void sesTekrar(View view) {
        ImageView tekrar = (ImageView)findViewById(R.id.imageView5);
        tekrar.setAlpha(0.2f);

        ses.start();
        ses.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                ImageView tekrar = (ImageView)findViewById(R.id.imageView5);
                tekrar.setAlpha(1.0f);

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){

        // Only the back key is handled. It stops and releases any player, then closes the
        // activity, and every other key returns false without being consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // No sound may have been played yet
            if (ses != null) {
                ses.stop();
                ses.release();
            }
            this.finish();
            return true;
        }else return false;
    }
}
