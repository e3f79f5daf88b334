/*
 * Volume-booster screen where a vertical slider, the volume keys and a booster button all set the
 * music stream, while an animated display shows the band the tracked volume falls in. The slider
 * reaches only three quarters of the stream maximum; the booster and volume-up presses can go past
 * that to the full maximum. Booster state is the default preference tiene_booster, and
 * updateDisplay both redraws and ends the boost once volume drops below the three-quarter mark.
 * Handler delays of 300 ms order each animation before the state reset that follows it, and a
 * background loop plays while the screen is in the foreground.
 */
package com.cymetra.booster.volume;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cymetra.booster.volume.util.VerticalSeekBar;

public class VolumeActivity extends BaseAdActivity implements View.OnClickListener {

    boolean loopPlaying;
    MediaPlayer loopPlayer;
    SoundPool soundPool;
    int incrementSoundId;
    /**
     * Stream id from the last play of the boost sound, 0 before the first play; releaseAudio stops
     * it.
     */
    int incrementStreamId;
    /**
     * Music-stream index written by the keys, the slider listener and the booster, and read by
     * updateDisplay; it may exceed the slider's ceiling, up to the full maximum.
     */
    int volume;
    AudioManager alarmManager, musicManager, notificationManager, ringManager, systemManager, dtmfManager;
    VerticalSeekBar volumeSeekBar;
    
    ImageView boosterButton;
    ImageView displayView;
    AnimationDrawable animation;
    /**
     * At most one showing flag is true, naming the animation on screen, so updateDisplay restarts
     * an animation only when the band changes; clearing all four forces a redraw. seekLocked mutes
     * VolumeSeekListener during the booster's falling animation.
     */
    boolean showingLevel20, showingLevel50, showingLevel90, seekLocked, showingBoosterAnim;
    int screenWidth, screenHeight;

    Bitmap thumbBitmap;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the content view from getLayoutId and starts the back-end fetch, so
        // the view lookups below must follow it.
        super.onCreate(savedInstanceState);


        // FIND VIEWS BY ID
        volumeSeekBar = (VerticalSeekBar) findViewById(R.id.sb_volume);
        boosterButton = (ImageView) findViewById(R.id.bt_booster);
        displayView = (ImageView) findViewById(R.id.display);


        // Get phone screen width and height
        WindowManager w = getWindowManager();
        Display d = w.getDefaultDisplay();
        //noinspection deprecation
        screenWidth = d.getWidth();
        //noinspection deprecation
        screenHeight = d.getHeight();


        // setting slider image and size to fit screen
        Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.manejador_volumen);
        // createScaledBitmap takes width then height, so the thumb is screenHeight/12 wide and
        // screenWidth/6 tall: on a 1080 × 1920 display that is 160 × 180 px, scaled without
        // filtering.
        thumbBitmap = Bitmap.createScaledBitmap(
                tempBitmap,
                (int) (screenHeight / 12f),
                (int) (screenWidth / 6f),
                false);


        // initializing variables
		seekLocked = false;
        showingLevel20 = showingLevel50 = showingLevel90 = showingBoosterAnim = false;


        // instantiating all volume managers
        alarmManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Each field comes from its own getSystemService call; VolumeSeekListener uses one per
        // stream, while every other method uses only musicManager.
        musicManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        notificationManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        ringManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        systemManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        dtmfManager = (AudioManager) getSystemService(AUDIO_SERVICE);


        // set slider maximum to 75% og total volume
        volumeSeekBar.setMax((int) (0.75 * musicManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));


        // setting slider progress to last volume level
        volumeSeekBar.setProgress(musicManager.getStreamVolume(AudioManager.STREAM_MUSIC));


        // setting slider image
        volumeSeekBar.setThumb(new BitmapDrawable(getResources(), thumbBitmap));
        volumeSeekBar.setThumbOffset(screenHeight / 1500);


        // creating sound pool and loading sound effect for the max volume
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        incrementSoundId = soundPool.load(this, R.raw.incremento2c, 1);


        // applying the initial volume shortly after startup
        new Handler().postDelayed(new InitialVolumeTask(), 200);


        // defining action on finger drags the seek bar
        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener());


        // setting booster button listener
        boosterButton.setOnClickListener(this);
    }


    /**
     * Set the volume to the previously saved value.
     * If theres is no previous saved value,
     * sets the volume to a diminished max volume
     */
    class InitialVolumeTask implements Runnable {
        /**
         * Runs 200 ms after onCreate, once VolumeSeekListener is attached. When boosted, it
         * restores the full maximum and clears the flags so updateDisplay starts the booster
         * animation; otherwise volume is the first-run default or the stream's current level.
         */
        @Override
        public void run() {
            // checking if booster was enabled
            if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("tiene_booster", false)){
                boosterButton.setImageResource(R.mipmap.bt_booster_activado);

                // The slider moves first, as in activateBooster.
                volumeSeekBar.setProgressAndThumb(musicManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                volume = musicManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                musicManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

                showingLevel20 = showingLevel50 = showingLevel90 = showingBoosterAnim = false;
                updateDisplay();
            } else {
                // checking if it is first time
                if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("primera_vez", true)) {
                    // if it is first time, sets to 60% of the slider maximum
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("primera_vez", false).apply();
                    // Sixty percent of the slider's ceiling: with a stream maximum of 15, 15 ×
                    // 0.75 × 0.6 = 6.75, truncated to 6.
                    volume = (int) (musicManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.75 * 0.6);
                } else {
                    // if it is not the first time, gets last used volume
                    volume = musicManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }

                // actually changing the volume
                musicManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                volumeSeekBar.setProgressAndThumb(volume);

                updateDisplay();
            }
        }
    }


    /**
     * Action on press the volume up or volume down button
     * from onKeyEvent method
     */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys are consumed, so the system adds no step of its own.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:

                // Capped only by the full stream maximum, not by the slider's ceiling, so presses
                // can reach levels the slider cannot be dragged to.
                if (volume < musicManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                    volume = volume + 1;
                }


                // The raise step is made with FLAG_VIBRATE, then setStreamVolume pins the stream
                // to the tracked volume, so the stream ends at volume whatever the raise did.
                musicManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_VIBRATE);
                musicManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                volumeSeekBar.setProgressAndThumb(volume);

                updateDisplay();
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:

                // Steps down only from within 1 to the slider's ceiling, so 0 stays 0.
                if (volume > 0 && volume <= (int) (0.75 * musicManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))) {
                    volume = volume - 1;
                }
                
                // A level above the ceiling drops straight to it: a boosted 15 with a ceiling of
                // 11 becomes 11, and updateDisplay then finds 11 < 11.25 and ends the boost.
                if (volume > (int) (0.75 * musicManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))) {
                	volume = (int) (0.75 * musicManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                }

                musicManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_VIBRATE);
                musicManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                volumeSeekBar.setProgressAndThumb(volume);

                updateDisplay();
                return true;

            case KeyEvent.KEYCODE_BACK:

                // onPause calls releaseAudio again once finish() pauses the screen; the null check
                // makes that second call skip the player.
                releaseAudio();
                finish();
                // Returning false leaves Back unhandled here, so the default handling still sees
                // it.
                return false;

            default:
                return true;

        }

    }


    /**
     * Updates the display animation for the current volume level
     */
    private void updateDisplay() {
        // When boosted, only the booster animation is used; otherwise the band comes from volume
        // measured against truncated fractions of the stream maximum. With a maximum of 15: 0
        // shows display_off, 1–3 anim_barra_20, 4–6 anim_barra_50, and 7 and up anim_barra_90.
        if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("tiene_booster", false)) {
            if(!showingBoosterAnim) {
                showingLevel20 = showingLevel50 = showingLevel90 = false;
                showingBoosterAnim = true;
                displayView.setImageResource(R.drawable.anim_barra_extra_mov);
                animation = (AnimationDrawable) displayView.getDrawable();
                animation.start();
            }
        } else {
            if (volume == 0) {
                displayView.setImageResource(R.mipmap.display_off);
            } else if (volume > 0 && volume <= (int) (0.2 * musicManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))) {
                if (!showingLevel20) {
                    showingLevel20 = true;
                    showingLevel50 = showingLevel90 = showingBoosterAnim = false;
                    displayView.setImageResource(R.drawable.anim_barra_20);
                    animation = (AnimationDrawable) displayView.getDrawable();
                    animation.start();
                }
            } else if (volume > (int) (0.2 * musicManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) && volume <= (int) (0.4 * musicManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))) {
                if (!showingLevel50) {
                    showingLevel20 = showingLevel90 = showingBoosterAnim = false;
                    showingLevel50 = true;
                    displayView.setImageResource(R.drawable.anim_barra_50);
                    animation = (AnimationDrawable) displayView.getDrawable();
                    animation.start();
                }
            } else {
                if (!showingLevel90) {
                    showingLevel20 = showingLevel50 = showingBoosterAnim = false;
                    showingLevel90 = true;
                    displayView.setImageResource(R.drawable.anim_barra_90);
                    animation = (AnimationDrawable) displayView.getDrawable();
                    animation.start();
                }
            }
        }

        // The bound is a double: with a maximum of 15 it is 11.25, above the slider's top of 11,
        // so any slider level ends the boost; with 16 it is 12, and the top slider level keeps it.
        if(volume < 0.75 * musicManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
            if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("tiene_booster", false)){
                deactivateBooster();
            }
        }
    }


    /**
     * Activate volume booster to max strength
     */
    private void activateBooster(){
        // The preference is written before anything else, so code run later in this method,
        // including any slider listener call, sees the booster as on.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("tiene_booster", true).apply();
        boosterButton.setImageResource(R.mipmap.bt_booster_activado);

        incrementStreamId = soundPool.play(incrementSoundId, 1, 1, 1, 0, 1);

        // The slider moves first: its listener sets the streams to its ceiling, which the maximum
        // then overrides.
        volumeSeekBar.setProgressAndThumb(musicManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volume = musicManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        musicManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

        displayView.setImageResource(R.drawable.anim_barra_sube_extra);
        showRateDialog();
        animation = (AnimationDrawable) displayView.getDrawable();
        animation.start();
        new Handler().postDelayed(new BoosterOnResetTask(), 300);
    }


    /**
     * Action to perform after booster is enabled
     */
    class BoosterOnResetTask implements Runnable {
        @Override
        public void run() {
            showingLevel20 = showingLevel50 = showingLevel90 = showingBoosterAnim = false;
            updateDisplay();
        }
    }


    /**
     * Set booster popping effect and deactivates the handled parameter
     */
    private void deactivateBooster(){
        // Clearing the preference before the slider moves means a listener call from that move
        // takes the plain updateDisplay path rather than locking the slider again.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("tiene_booster", false).apply();
        boosterButton.setImageResource(R.mipmap.bt_booster_desactivado);

        volume = (int) (0.75 * musicManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        musicManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        volumeSeekBar.setProgressAndThumb(volume);


        displayView.setImageResource(R.drawable.anim_barra_baja_extra);
        animation = (AnimationDrawable) displayView.getDrawable();
        animation.start();

        // After 300 ms BoosterOffResetTask clears the flags, and updateDisplay, now seeing the
        // booster off, shows the band for the new volume.
        new Handler().postDelayed(new BoosterOffResetTask(), 300);
    }


    /**
     * Action to take after booster is deactivated
     */
    class BoosterOffResetTask implements Runnable {
        @Override
        public void run() {
            showingLevel20 = showingLevel50 = showingLevel90 = showingBoosterAnim = false;
            updateDisplay();
        }
    }


    /**
     * Rating dialog request
     */
    private void showRateDialog(){
        try{
            // Uses a preferences file named after the app, apart from the default one; showAlert
            // defaults to true, so the prompt returns on every boost until Yes stores false.
            SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = prefs.edit();

            if(prefs.getBoolean("showAlert", true)){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Rate app");
                builder.setIcon(R.drawable.ic_launcher);
                builder.setMessage("Your volume has been increased! 5 stars for help us");
                builder.setPositiveButton("Yes", new RateClickListener(this, editor));
                builder.setNegativeButton("No", new CancelClickListener(this));
                builder.show();
            }


        } catch(Exception localException){
            localException.printStackTrace();
        }
    }


    /**
     * Define actions to perform when volume SeekBar is dragged
     */
    class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // While seekLocked is set, changes are dropped: no stream is written and volume keeps
            // its value.
            if(!seekLocked) {
                try {
                    // fromUser is not checked, so programmatic changes land here too. The same
                    // index goes to all six streams though each has its own maximum, and an
                    // exception from any call skips the rest, including the volume update.
                    alarmManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, 0);
                    musicManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    notificationManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, 0);
                    ringManager.setStreamVolume(AudioManager.STREAM_RING, progress, 0);
                    systemManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, 0);
                    dtmfManager.setStreamVolume(AudioManager.STREAM_DTMF, progress, 0);

                    volume = progress;

                    // When boosted, a slider change locks the slider for 300 ms behind the falling
                    // animation; SeekDoneTask then lets updateDisplay end the boost if volume is
                    // under the three-quarter bound.
                    if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("tiene_booster", false)){
                        seekLocked = true;
                        displayView.setImageResource(R.drawable.anim_barra_baja_extra);
                        animation = (AnimationDrawable) displayView.getDrawable();
                        animation.start();
                        new Handler().postDelayed(new SeekDoneTask(), 300);
                    } else {
                        updateDisplay();
                    }
                } catch(Exception localException){
                    localException.printStackTrace();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        class SeekDoneTask implements Runnable {
            @Override
            public void run() {
                // updateDisplay runs before the unlock, so if it calls deactivateBooster, that
                // method's own slider move is still ignored by the listener.
                updateDisplay();
                seekLocked = false;
            }
        }
    }


    /**
     * Stops the loop sound when the activity is paused
     */
    @Override
    public void onPause(){
        super.onPause();
        releaseAudio();
    }

    /**
     * Releases the sound pool created in onCreate
     */
    @Override
    public void onDestroy(){
        // Released only here; releaseAudio, run on each pause, just stops the boost stream and
        // keeps the pool for later resumes.
        soundPool.release();
        super.onDestroy();
    }

    /**
     * Once the activity returns to the foreground, starts loop again
     */
    @Override
    public void onResume(){
        super.onResume();
        startLoop();
    }

    /**
     * Release all variables that are not being currently used
     */
    public void releaseAudio() {
        if (loopPlayer != null) {
            loopPlayer.release();
            loopPlayer = null;
        }
        // Requires soundPool from onCreate; stops the boost sound if it is still playing.
        soundPool.stop(incrementStreamId);
        loopPlaying = false;
    }

    /**
     * Starts playing the background loop sound
     */
    private void startLoop(){

            loopPlaying = true;
            loopPlayer = new MediaPlayer();

		try{
		    loopPlayer = MediaPlayer.create(this, 
		    this.getResources().getIdentifier("audio_loop", "raw", 
		    this.getPackageName()));
		    loopPlayer.prepare();
		} catch(Exception localException){
		    localException.printStackTrace();
		}
		
		    loopPlayer.start();
		    loopPlayer.setOnCompletionListener(new LoopCompletionListener());
    }

    /**
     * Action once the loop has finished to play
     */
    class LoopCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Each finished pass releases its player and startLoop builds a new one, so the loop
            // restarts from the beginning until onPause releases the current player.
            mp.release();
            startLoop();
        }
    }

    /**
     * ClickEvent handler
     * @param v The clicked view
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bt_booster) {
            if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("tiene_booster", false)) {
                deactivateBooster();
            } else if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("tiene_booster", false)) {
                activateBooster();
            }
        }

    }

    @Override
    protected int getLayoutId() {
        // The layout must hold sb_volume, bt_booster, display and adView, since this class and
        // BaseAdActivity look them up.
        return R.layout.volumen_activity;
    }
}
