/*
 * Plays a looping sound and lets the user shape it with five vertical sliders bound to an audio
 * Equalizer on the player's session. Slider positions run from 0 to 100 and map linearly onto the
 * equalizer's band level range, so 50 is the centre of the range. Three preset buttons set all
 * five sliders at once and highlight themselves, and any slider change clears the highlight.
 * onPause releases both the player and the equalizer, and onResume rebuilds them, calling
 * startPlayback before initEqualizer because the equalizer attaches to the player's audio session.
 */
package com.cymetra.booster.volume;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cymetra.booster.volume.util.VerticalSeekBar;

public class EqualizerActivity extends BaseAdActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    ImageView popButton;
    ImageView noneButton;
    ImageView classicButton;
    int displayHeight;
    Bitmap thumbBitmap;
    MediaPlayer mediaPlayer;
    boolean playerActive;
    int displayWidth;
    /**
     * Number of sliders; it caps how many equalizer bands are wired to the UI even if the device
     * reports more.
     */
    int bandCount = 5;
    /**
     * Remembers across releasePlayback whether the equalizer was on, so onResume knows to recreate
     * it; it is false before the first pause.
     */
    private boolean equalizerEnabled = false;
    Equalizer equalizer = null;
    /**
     * Band level bounds from getBandLevelRange; they stay 0 to 100 until initEqualizer replaces
     * them.
     */
    int maxLevel = 100;
    int minLevel = 0;
    int numBands = 0;
    /**
     * Index i holds the slider for equalizer band i, in the order filled in onCreate.
     */
    VerticalSeekBar[] bandSeekBars = new VerticalSeekBar[bandCount];

    @Override
    protected int getLayoutId() {
        return R.layout.ecualizador_activity;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Sliders are moved first and highlights cleared after, so the chosen button is lit last
        // and stays lit even if the slider moves clear the highlights through onProgressChanged.
        switch (view.getId()) {
            case R.id.bt1:
                setBandProgress(50, 20, 80, 100, 40);
                updatePresetButtons();
                this.popButton.setImageResource(R.mipmap.bt1_pop_act);
                return;
            case R.id.bt2:
                setBandProgress(50, 50, 50, 50, 50);
                updatePresetButtons();
                this.noneButton.setImageResource(R.mipmap.bt2_none_act);
                return;
            case R.id.bt3:
                setBandProgress(60, 40, 100, 30, 70);
                updatePresetButtons();
                this.classicButton.setImageResource(R.mipmap.bt3_classic_act);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        startPlayback();
        this.bandSeekBars[0] = (VerticalSeekBar) findViewById(R.id.sb_120);
        this.bandSeekBars[1] = (VerticalSeekBar) findViewById(R.id.sb_460);
        this.bandSeekBars[2] = (VerticalSeekBar) findViewById(R.id.sb_1);
        this.bandSeekBars[3] = (VerticalSeekBar) findViewById(R.id.sb_7);
        this.bandSeekBars[4] = (VerticalSeekBar) findViewById(R.id.sb_14);
        this.popButton = (ImageView) findViewById(R.id.bt1);
        this.noneButton = (ImageView) findViewById(R.id.bt2);
        this.classicButton = (ImageView) findViewById(R.id.bt3);
        this.popButton.setOnClickListener(this);
        this.noneButton.setOnClickListener(this);
        this.classicButton.setOnClickListener(this);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        this.displayWidth = defaultDisplay.getWidth();
        this.displayHeight = defaultDisplay.getHeight();
        this.thumbBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.manejador_ecualizadores);
        // Thumb width comes from the display height and thumb height from the display width; on a
        // 1080 by 1920 display that is 80 by 83 pixels.
        this.thumbBitmap = Bitmap.createScaledBitmap(this.thumbBitmap,
                (int) (this.displayHeight / 24.0f), (int) (this.displayWidth / 13.0f), false);
        this.bandSeekBars[0].setThumb(new BitmapDrawable(getResources(), this.thumbBitmap));
        this.bandSeekBars[0].setThumbOffset(0);
        this.bandSeekBars[1].setThumb(new BitmapDrawable(getResources(), this.thumbBitmap));
        this.bandSeekBars[1].setThumbOffset(0);
        this.bandSeekBars[2].setThumb(new BitmapDrawable(getResources(), this.thumbBitmap));
        this.bandSeekBars[2].setThumbOffset(0);
        this.bandSeekBars[3].setThumb(new BitmapDrawable(getResources(), this.thumbBitmap));
        this.bandSeekBars[3].setThumbOffset(0);
        this.bandSeekBars[4].setThumb(new BitmapDrawable(getResources(), this.thumbBitmap));
        this.bandSeekBars[4].setThumbOffset(0);
        // initEqualizer needs mediaPlayer, which startPlayback set at the top of onCreate.
        initEqualizer();
        showBandLevels();
        // Applied after showBandLevels, so the bars always start at the flat preset whatever
        // levels were read.
        setBandProgress(50, 50, 50, 50, 50);
        updatePresetButtons();
        this.noneButton.setImageResource(R.mipmap.bt2_none_act);
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayback();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.equalizer != null) {
            // Maps 0 to 100 onto the band range. For example, with a range of -1500 to 1500,
            // progress 80 gives 3000*80/100-1500 = 900.
            int level = ((this.maxLevel - this.minLevel) * progress / 100) + this.minLevel;
            // Only bands up to numBands are searched. A slider that matches none leaves the
            // equalizer unchanged, and the highlight is cleared in every case.
            for (int band = 0; band < this.numBands; band++) {
                if (this.bandSeekBars[band] == seekBar) {
                    this.equalizer.setBandLevel((short) band, (short) level);
                    break;
                }
            }
        }
        updatePresetButtons();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume follows onCreate, whose startPlayback already set playerActive, so
        // playback starts only once. After onPause the flag is false and a new player is made.
        if (!this.playerActive) {
            startPlayback();
        }
        if (this.equalizerEnabled) {
            initEqualizer();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void setBandProgress(int hz120, int hz460, int khz1, int khz7, int khz14) {
        this.bandSeekBars[0].setProgressAndThumb(hz120);
        this.bandSeekBars[1].setProgressAndThumb(hz460);
        this.bandSeekBars[2].setProgressAndThumb(khz1);
        this.bandSeekBars[3].setProgressAndThumb(khz7);
        this.bandSeekBars[4].setProgressAndThumb(khz14);
    }

    private void updatePresetButtons() {
        this.popButton.setImageResource(R.mipmap.bt1_pop);
        this.noneButton.setImageResource(R.mipmap.bt2_none);
        this.classicButton.setImageResource(R.mipmap.bt3_classic);
    }

    private void initEqualizer() {
        // Priority 0, attached to the current player's session, so it must be rebuilt whenever the
        // player is replaced.
        this.equalizer = new Equalizer(0, this.mediaPlayer.getAudioSessionId());
        if (this.equalizer != null) {
            this.equalizer.setEnabled(true);
            this.numBands = this.equalizer.getNumberOfBands();
            short[] bandLevelRange = this.equalizer.getBandLevelRange();
            this.minLevel = bandLevelRange[0];
            this.maxLevel = bandLevelRange[1];
            int i = 0;
            // Listeners go only on sliders that have a matching band, so extra sliders never
            // change the equalizer.
            while (i < this.numBands && i < this.bandCount) {
                this.bandSeekBars[i].setOnSeekBarChangeListener(this);
                i++;
            }
        }
    }

    private void startPlayback() {
        this.playerActive = true;
        this.mediaPlayer = new MediaPlayer();
        try {
            // create supplies the loaded player and replaces the one built on the line above.
            this.mediaPlayer = MediaPlayer.create(this, R.raw.audio_loop);
            this.mediaPlayer.prepare();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        this.mediaPlayer.start();
        this.mediaPlayer.setLooping(true);
        this.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener());
    }

    class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Releases the finished player and starts a fresh one through startPlayback.
            mediaPlayer.release();
            EqualizerActivity.this.startPlayback();
        }
    }

    /**
     * Releases the player and its equalizer and clears playerActive so that onResume recreates
     * playback, and the equalizer on the new session if it was enabled.
     */
    public void releasePlayback() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        if (this.equalizer != null) {
            // Read before release, since a released effect can no longer be queried.
            this.equalizerEnabled = this.equalizer.getEnabled();
            this.equalizer.release();
            this.equalizer = null;
        }
        this.playerActive = false;
    }

    public void showBandLevels() {
        for (int i = 0; i < this.numBands && i < this.bandCount; i++) {
            short level = this.equalizer != null ? this.equalizer.getBandLevel((short) i) : 0;
            // Inverse of the mapping in onProgressChanged for a range centred on 0: level 900 over
            // a 3000 range gives 90000/3000+50 = 80.
            this.bandSeekBars[i].setProgress(level * 100 / (this.maxLevel - this.minLevel) + 50);
        }
    }
}
