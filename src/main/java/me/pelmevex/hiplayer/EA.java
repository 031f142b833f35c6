/*
 * Hosts the player screen: it picks a light or dark theme, lays the window out edge to edge, makes
 * sure PlayService is running, and lists a folder's tracks in a RecyclerView. Loading runs on a
 * background PlaylistLoader thread, which later posts the adapter back to the list. The adapter
 * reads PlayService.instance to mark the current row and shows its position and length, refreshed
 * once a second by the shared static timeUpdater. A touch listener on the list turns a horizontal
 * drag across the current row into a seek, pausing that refresh while dragging. Folder picks
 * return through onActivityResult, which saves the folder and reloads the list.
 */
package me.pelmevex.hiplayer;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.player.control.BatteryOptimizationAction;
import app.player.ui.AboutClickListener;
import app.player.ui.NamedUri;
import app.player.ui.PlayerStartTask;
import app.player.ui.RotationAnimListener;
import app.player.ui.ToolbarClickListener;
import app.player.ui.UriTitleUpdater;
import app.theme.ThemeUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EA extends Activity {

    /**
     * Created lazily by rotateIcon on the first play and reused afterward; it repeats forever
     * until it is cancelled when playback stops.
     */
    public ValueAnimator rotateAnimator;
    /**
     * Static so SeekTouchListener can stop and rerun it. onBindViewHolder replaces it on each bind
     * of the playing row, and onDestroy clears it.
     */
    public static Runnable timeUpdater;
    /**
     * Stays null until the first loadPlaylist call, which also installs the touch listener exactly
     * once.
     */
    public RecyclerView playlistView;

    /**
     * Touch-down arms the listener only over the row PlayService is playing. The first move
     * decides between seeking and letting the list scroll, and lift-off applies the seek.
     */
    public static class SeekTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * Touch-down coordinates, used both for the direction test and as the zero point of the
         * seek offset.
         */
        public float downX = 0;
        public float downY = 0;
        public boolean seeking;
        public View touchedView;
        /**
         * Playback position and duration captured at touch-down, so the drag is measured from
         * where playback stood when the finger landed.
         */
        public int seekStart;
        public int seekMax;
        /**
         * Cleared when the first move is judged not horizontal; the rest of that gesture is then
         * ignored.
         */
        public boolean armed;
        /**
         * Row width in pixels; a drag across the full width moves by the whole track length.
         */
        public float itemWidth = 0;
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {}
        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {}

        @SuppressLint("SetTextI18n")
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
            // Every touch-down resets the gesture state, so nothing from the previous gesture
            // carries over.
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                armed = false;
                seeking = false;
                touchedView = null;
                float rawX = motionEvent.getX();
                float rawY = motionEvent.getY();
                // Walks the children from last to first so the topmost drawn child wins when rows
                // overlap. Each child's translation is added so rows in mid-animation are hit
                // where they appear.
                for(int i=recyclerView.getChildCount() - 1;i>=0;--i) {
                    View child = recyclerView.getChildAt(i);
                    float x = child.getTranslationX();
                    float y = child.getTranslationY();
                    if(rawX >= (child.getLeft() + x)
                            && rawX <= (child.getRight() + x)
                            && rawY >= (child.getTop() + y)
                            && rawY <= (child.getBottom() + y)) {
                        touchedView = child;
                        break;
                    }
                }

                if(touchedView != null) {
                    itemWidth = touchedView.getWidth();
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(touchedView);
                    int position = holder != null ? holder.getAdapterPosition() : RecyclerView.NO_POSITION;
                    // Only the row of the track PlayService is on can be scrubbed; any other row
                    // gets ordinary list handling.
                    if(position != PlayService.instance.currentIndex) {
                        return false;
                    }
                    else {
                        downX = motionEvent.getX();
                        downY = motionEvent.getY();
                        armed = true;
                        seekMax = PlayService.instance.getDuration();
                        seekStart = PlayService.instance.getCurrentPosition();
                    }
                }
            }
            else if(armed) {
                if(seeking){
                    TextView timeTv = touchedView.findViewById(R.id.duration_tv);
                    // Maps horizontal distance to time in proportion to the row width. Example: a
                    // 1000 px row, a 200000 ms track, a start at 50000 ms and a 250 px drag to the
                    // right give 250 / 1000 * 200000 + 50000 = 100000 ms. The result is then
                    // clamped to 0..seekMax.
                    int timeNeed = (int)((motionEvent.getX() - downX) / itemWidth * seekMax + seekStart);
                    if (timeNeed > seekMax) {
                        timeNeed = seekMax;
                    } else if (timeNeed < 0) {
                        timeNeed = 0;
                    }
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            // While dragging, only the label changes as a preview; the player is
                            // not touched until lift-off.
                            timeTv.setText(String.format("%s / %s",
                                    ThemeUtils.formatTime(timeNeed),  ThemeUtils.formatTime(seekMax)));
                            break;
                        // Lift-off commits the seek, rebinds the row, and runs the refresher at
                        // once so the label shows the new position without waiting a second.
                        case MotionEvent.ACTION_UP:
                            PlayService.instance.mediaPlayer.seekTo(timeNeed);
                            recyclerView.getAdapter().notifyItemChanged(PlayService.instance.currentIndex);
                            Runnable t = EA.timeUpdater;
                            if(t != null) {
                                t.run();
                            }
                            // Returning true claims the lift-off for this listener.
                            return true;
                    }
                }
                else if(motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    float deltaX = motionEvent.getX() - downX;
                    float deltaY = motionEvent.getY() - downY;
                    // A move counts as a seek only when it is more than twice as wide as it is
                    // tall: 30 px across and 10 px down starts seeking, while 10 px each way
                    // disarms the listener so the list can scroll.
                    if(Math.abs(deltaX) > Math.abs(deltaY) * 2) {
                        seeking = true;
                        // Stops the once-a-second refresh so it cannot overwrite the preview label
                        // during the drag; the lift-off branch restarts it.
                        touchedView.removeCallbacks(EA.timeUpdater);
                    }
                    else {
                        armed = false;
                    }
                }
            }
            // Every event except a committed lift-off returns false, so the list keeps receiving
            // touches as usual.
            return false;
        }
    }

    /**
     * Binds each NamedUri's name into a row and makes the title the click target. Clicks either
     * switch track or toggle play and pause through PlayService.
     */
    public static class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> implements View.OnClickListener {

        public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView durationView;

            public PlaylistViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.title_tv);
                durationView = itemView.findViewById(R.id.duration_tv);
            }
        }

        public List<NamedUri> items;
        public Context context;


        public PlaylistAdapter(Context context, List<NamedUri> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PlaylistViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.list_item, parent, false));
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onBindViewHolder(final PlaylistViewHolder holder, int position) {
            holder.titleView.setText(items.get(position).name);
            // With no running service, only the title is set; the label and focus state keep
            // whatever the recycled view last showed.
            if(PlayService.instance != null) {
                if(position == PlayService.instance.currentIndex) {
                    if(PlayService.isPlaying()) {
                        // A new runnable is built on each bind of the playing row and stored in
                        // the static field, so the latest bind owns the refresh.
                        EA.timeUpdater = new Runnable() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void run() {
                                if(PlayService.instance == null)
                                    return;
                                // If this holder has since been recycled for another position, the
                                // label is cleared and rescheduling stops. Once playback pauses,
                                // it also stops and leaves the last text in place.
                                if (holder.getAdapterPosition() != PlayService.instance.currentIndex) {
                                    holder.durationView.setText(null);
                                } else if (PlayService.isPlaying()) {
                                    holder.durationView.setText(String.format("%s / %s", ThemeUtils.formatTime(PlayService.instance.getCurrentPosition()),
                                            ThemeUtils.formatTime(PlayService.instance.getDuration())));
                                    // Posts whatever runnable the static field holds at that
                                    // moment, which after a newer bind is that bind's runnable and
                                    // not this one.
                                    holder.durationView.postDelayed(EA.timeUpdater, 1000);
                                }
                            }
                        };
                        EA.timeUpdater.run();
                        setFocusState(holder.titleView, true);
                    }
                    else {
                        // A paused current row gets a one-time label with no refresh.
                        setFocusState(holder.titleView, false);
                        holder.durationView.setText(String.format("%s / %s", ThemeUtils.formatTime(PlayService.instance.getCurrentPosition()),
                                ThemeUtils.formatTime(PlayService.instance.getDuration())));
                    }
                }
                else {
                    ((View)holder.titleView.getParent()).setBackground(null);
                    // Other rows are reset, since a recycled view may last have shown the playing
                    // row.
                    holder.durationView.setText(null);
                    setFocusState(holder.titleView, false);
                }
            }
            // onClick receives only the view, so the position is stored as its tag. It is renewed
            // on every bind so recycled rows report their new position.
            holder.titleView.setTag(position);
            holder.titleView.setOnClickListener(this);
        }

        /**
         * Only the playing row's title is focusable and asks for focus. Making a view unfocusable
         * releases any focus it held.
         */
        public final void setFocusState(View view, boolean focus) {
            view.setFocusable(focus);
            view.setFocusableInTouchMode(focus);
            if(focus) {
                view.requestFocus();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onClick(View view) {
            int tag = (int)view.getTag();
            if(PlayService.instance == null) {
                return;
            }
            // Another row switches tracks: the service is told the old and new index first, then
            // the index moves and playback starts. Tags beyond the service playlist are ignored.
            // Tapping the current row only toggles play and pause.
            if(tag != PlayService.instance.currentIndex) {
                if(PlayService.instance.playlist != null
                        && PlayService.instance.playlist.size() > tag) {
                    PlayService.instance.notifyTrackChanged(PlayService.instance.currentIndex, tag);
                    PlayService.instance.currentIndex = tag;
                    PlayService.instance.startPlayback(PlayService.instance.playlist.get(tag).uri, true);
                }
            }
            else {
                PlayService.togglePlayPause();
            }
        }
    }

    /**
     * fromPick true makes PlaylistLoader scan the folder even when the service already holds a
     * playlist.
     */
    public final void loadPlaylist(Uri uri, boolean fromPick) {
        TextView headerTv = findViewById(R.id.header_tv);
        headerTv.post(new UriTitleUpdater(this, uri, headerTv));
        // Only the first call finds the list and adds the seek listener, so repeated loads do not
        // stack listeners.
        if(playlistView == null) {
            playlistView = findViewById(R.id.play_list_rv);
            playlistView.addOnItemTouchListener(new EA.SeekTouchListener());
            playlistView.setFadingEdgeLength((int)this.getResources().getDimension(R.dimen.corner_radius));
            playlistView.setVerticalFadingEdgeEnabled(true);
        }
        else if(playlistView.getChildCount() > 0){
            // Dropping the old rows and adapter keeps the previous folder's tracks off screen
            // while the new scan runs.
            playlistView.removeAllViews();
            playlistView.setAdapter(null);
        }
        new Thread(new PlaylistLoader(this, fromPick, uri)).start();
    }

    /**
     * Spins the icon while playing. On pause it cancels the spin and eases the icon back to a
     * multiple of 120 degrees.
     */
    public final void rotateIcon(ImageView iconIv) {
        if(PlayService.instance != null) {
            if(PlayService.isPlaying()) {
                if(rotateAnimator == null) {
                    rotateAnimator = ValueAnimator.ofInt(0, 360);
                    rotateAnimator.setDuration(5 * 1000);//one round 5 seconds
                    rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    rotateAnimator.setInterpolator(AnimationUtils.loadInterpolator(getApplicationContext(), android.R.interpolator.linear));
                    rotateAnimator.addUpdateListener(new RotationAnimListener(this, iconIv));
                }
                rotateAnimator.start();
            }
            else if(rotateAnimator != null) {
                rotateAnimator.cancel();
                // Picks the largest multiple of 120 strictly below the current angle: 250 gives
                // 240, 200 gives 120, and 100 or exactly 120 give 0. An angle of 0 or less is left
                // as it is.
                float needEnd = 0;
                float currentAngle = iconIv.getRotation();
                if (currentAngle > 0) {
                    while (currentAngle > needEnd + 120) {
                        needEnd += 120;
                    }
                    iconIv.animate().rotation(needEnd).setDuration(500).start();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and setContentView, so the layout draws
        // behind transparent status and navigation bars, and on Android P and later also into the
        // display cutout.
        final Window window = getWindow();
        WindowManager.LayoutParams layoutParameters = window.getAttributes();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParameters.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        layoutParameters.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        window.setAttributes(layoutParameters);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        Context appCtx = getApplicationContext();
        int theme;
        // 1: light, 2: dark, anything else follows the system night mode
        switch (S.readInt("31422")) {
            case 1:
                theme = R.style.AppTheme;
                break;
            case 2:
                theme = R.style.AppTheme_Dark;
                break;
            default:
                if (ThemeUtils.isNightMode(appCtx)) {
                    theme = R.style.AppTheme_Dark;
                } else {
                    theme = R.style.AppTheme;
                }
        }

        // The light theme asks for dark bar icons; the dark theme clears those bits so the icons
        // are light.
        boolean lightTheme = theme == R.style.AppTheme;
        int uiVisibilityFlags = window.getDecorView().getSystemUiVisibility();
        uiVisibilityFlags = lightTheme
                ? uiVisibilityFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                : uiVisibilityFlags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        window.getDecorView().setSystemUiVisibility(uiVisibilityFlags);

        // setTheme must come before setContentView so the inflated views pick up the chosen theme.
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ea);
        boolean canCreate = true;

        // If starting the service throws, the screen finishes instead of building its views.
        if(PlayService.instance == null) {
            try {
                startService(new Intent(getApplicationContext(), PlayService.class));
            }
            catch (Exception e) {
                e.printStackTrace();
                canCreate = false;
            }
        }

        if(canCreate) {
            View floatV = findViewById(R.id.float_layout);
            WindowManager manager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            if(manager != null) {
                // Places the floating buttons near the bottom-right corner using the real display
                // size. dimenSize is three button sizes plus one margin. For example, a 1080x2340
                // portrait display with 150 px buttons and a 30 px margin gives 480, so left = 600
                // and top = 1860. In landscape only two thirds of dimenSize is taken from the
                // height.
                Point point = new Point();
                manager.getDefaultDisplay().getRealSize(point);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)floatV.getLayoutParams();
                float dimenSize = 3 * this.getResources().getDimension(R.dimen.float_btn_size)
                        + this.getResources().getDimension(R.dimen.float_btn_margin);
                params.leftMargin = (int)(point.x - dimenSize);
                params.topMargin = (int)(point.y - (point.x > point.y? dimenSize * 2 / 3 : dimenSize));
                floatV.setLayoutParams(params);
            }


            floatV.postDelayed(new PlayerStartTask(this, floatV), 500);
            // One listener serves the play, sleep and settings buttons.
            ToolbarClickListener listener = new ToolbarClickListener(this);
            View playButton = findViewById(R.id.float_play_btn);
            playButton.setOnClickListener(listener);
            View sleepButton = findViewById(R.id.float_sleep_btn);
            sleepButton.setOnClickListener(listener);
            View settingButton = findViewById(R.id.float_settings_btn);
            settingButton.setOnClickListener(listener);

            // A folder saved by an earlier pick is reloaded without forcing a rescan, so a running
            // service keeps its playlist.
            String saveDir = S.readString("31416");
            if (saveDir != null) {
                loadPlaylist(Uri.parse(saveDir), false);
            }

            View headerLayout = findViewById(R.id.header_layout);
            headerLayout.setOnClickListener(new AboutClickListener(this));
        }
        else {
            finish();
        }

        // Checked on every create, whether or not the views were built.
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        if(!pm.isIgnoringBatteryOptimizations(getPackageName())) {
            new BatteryOptimizationAction(this).showSimpleDialog(this, getString(R.string.ignore_battery_optimize_tip));
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the static runnable keeps SeekTouchListener from running a refresher tied to
        // this screen's rows after it is destroyed.
        timeUpdater = null;
        super.onDestroy();
        if(PlayService.instance != null) {
            PlayService.instance.listener = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 80 is the request code FolderAccessTipRunnable hands to DocumentTreeAction.
        if(resultCode == RESULT_OK && requestCode == 80 && data != null) {
            Uri uri = data.getData();
            if(uri != null) {
                int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                // A persistable grant lets the saved folder URI be opened again after restarts,
                // which the reload in onCreate relies on.
                getContentResolver().takePersistableUriPermission(uri, takeFlags);
                String folderUri = uri.toString();
                S.writeString("31416", folderUri);
                // fromPick true forces a fresh scan of the new folder instead of reusing the
                // service's playlist.
                loadPlaylist(uri, true);

                // The folder is also added to the set of folders picked so far. A missing set
                // starts empty, and adding a repeat has no effect.
                Set<String> uriSet = S.readStringSet("31419");
                if(uriSet == null) {
                    uriSet = new HashSet<>();
                }
                uriSet.add(folderUri);
                S.writeStringSet("31419", uriSet);
            }
        }
    }
}
