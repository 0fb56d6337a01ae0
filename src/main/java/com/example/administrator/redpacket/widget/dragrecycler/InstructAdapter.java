/*
 * Binds a list of Instruct items to one row layout, where each item's type (0 to 3) picks which of
 * a text editor, image, voice player or film thumbnail is shown, and an item without content shows
 * an "add" control instead. Empty-state taps either set the content flag and rebind (text) or go
 * to the OnItemClickListener so the host can supply the media. Each voice bind creates its own
 * MediaPlayer, which is tagged on the voice container and tracked in voicePlayers, so a rebind of
 * the same holder or onDestroy can release it. lastMediaPlayer and last_iv_player remember the
 * player tapped most recently, so any bind or film tap pauses it first. Long presses on the row or
 * its children call IDragListener.startDrag, and the close icon clears or removes items.
 */
package com.example.administrator.redpacket.widget.dragrecycler;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.activity.VideoPlayerActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.TimeFormatUtil;
import com.example.zhouwei.library.CustomPopWindow;

import java.util.ArrayList;
import java.util.List;

public class InstructAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list. setData swaps the reference without notifying, so the caller must refresh.
     * Edits made here (typed text, cleared flags, removals) land in the caller's list.
     */
    private List<Instruct> data = new ArrayList<>();
    private Context context;
    private IDragListener listener;
    OnItemClickListener mOnItemClickListener;
    /**
     * Player tapped most recently. Null until a play button is tapped, and reset when that player
     * is released on rebind or in onDestroy.
     */
    MediaPlayer lastMediaPlayer = null;
    private ImageView last_iv_player = null;
    private SeekBar lastSeekbar = null;
    Thread lastthread;
    /**
     * Players created by successful voice binds and not yet released, so onDestroy can release
     * them all.
     */
    private List<MediaPlayer> voicePlayers = new ArrayList<>();

    public void setData(List<Instruct> data) {
        this.data = data;
    }

    /**
     * The listener is handed to every holder so that long presses can start a drag.
     */
    public InstructAdapter(Context context, IDragListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every holder inflates all controls. reset then hides them before
        // each typed bind.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_instruct_type, parent, false);
        return new InstructViewHolder(view, listener);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Any bind pauses the last tapped player and resets its icon, so scrolling or a notify
        // call stops audio.
        if (lastMediaPlayer != null) {
            lastMediaPlayer.pause();
            last_iv_player.setImageResource(R.mipmap.icon_media_player);
        }

        final InstructViewHolder viewHolder = (InstructViewHolder) holder;
        // The tag holds the player this holder created on its previous voice bind. It is released
        // before rebinding so a recycled holder keeps at most one player. lastMediaPlayer is
        // cleared when it points to that player, so later pause calls never reach a released
        // player.
        MediaPlayer boundPlayer = (MediaPlayer) viewHolder.fl_voice_content.getTag();
        if (boundPlayer != null) {
            viewHolder.fl_voice_content.setTag(null);
            if (boundPlayer == lastMediaPlayer) {
                lastMediaPlayer = null;
            }
            voicePlayers.remove(boundPlayer);
            boundPlayer.release();
        }
        // Content items show the three-dot icon, whose tap opens the clear/delete popup. Empty
        // items show the delete icon, whose tap removes the item at once.
        if (data.get(position).isHasContent()) {
            viewHolder.iv_close.setImageResource(R.mipmap.black_three_dot);
        } else {
            viewHolder.iv_close.setImageResource(R.mipmap.white_delete_2);

        }

        // A type other than 0 to 3 matches no case and skips reset, so the holder keeps whatever
        // visibility it had before.
        switch (data.get(position).getType()) {
            case 0:
                reset(viewHolder);
                if (data.get(position).isHasContent()) {
                    viewHolder.et_content.setVisibility(View.VISIBLE);
                    // The previous watcher is kept in the EditText tag and removed first. Without
                    // this, watchers would pile up on a recycled view and old ones would write
                    // text into other positions.
                    TextWatcher textWatcher = (TextWatcher) viewHolder.et_content.getTag();
                    if (null != textWatcher) {
                        viewHolder.et_content.removeTextChangedListener(textWatcher);
                    }
                    TextWatcher tw = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            //editable是当前的文本内容
                            data.get(position).setText(editable.toString());
                        }
                    };
                    // The watcher is attached before setText, so setting the stored text runs
                    // afterTextChanged and writes the same string back.
                    viewHolder.et_content.setTag(tw);
                    viewHolder.et_content.addTextChangedListener(tw);
                    viewHolder.et_content.setText(data.get(position).getText());
                } else {
                    // Tapping sets the content flag and rebinds this position, which then takes
                    // the editor branch.
                    viewHolder.tv_btn.setVisibility(View.VISIBLE);
                    viewHolder.tv_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            data.get(position).setHasContent(true);
                            notifyItemChanged(position);
                        }
                    });
                }
                break;
            case 1:
                reset(viewHolder);
                if (data.get(position).isHasContent()) {
                    Glide.with(context).load(data.get(position).image).into(viewHolder.iv_content);
                    viewHolder.iv_content.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.add_pic.setVisibility(View.VISIBLE);
                    // The host receives the adapter, the position and the tapped view so it can
                    // attach media. With no listener set, the tap does nothing.
                    viewHolder.add_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemclick(InstructAdapter.this, position, v);
                            }
                        }
                    });
                }
                break;
            case 2:
                reset(viewHolder);
                if (data.get(position).isHasContent()) {
                    viewHolder.fl_voice_content.setVisibility(View.VISIBLE);
                    // A new player is created and prepared synchronously on every bind of a voice
                    // item. If setDataSource or prepare throws, the error is logged, the player is
                    // released and the controls are left without listeners.
                    final MediaPlayer mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(data.get(position).voicePath);
                        mediaPlayer.prepare();
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                        mediaPlayer.release();
                        viewHolder.iv_player.setOnClickListener(null);
                        viewHolder.seekBar.setOnSeekBarChangeListener(null);
                        // break leaves the switch, so the voice container stays visible but has no
                        // tag and no listeners, and the player never enters voicePlayers.
                        break;
                    }
                    // Tagging the holder and listing the player lets a later rebind or onDestroy
                    // release it.
                    viewHolder.fl_voice_content.setTag(mediaPlayer);
                    voicePlayers.add(mediaPlayer);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Completion only resets the icon. The seek bar stays at the last
                            // posted position.
                            viewHolder.iv_player.setImageResource(R.mipmap.icon_media_player);
                        }
                    });
                    viewHolder.iv_player.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Another player that is still playing is paused first, so only one
                            // voice item sounds at a time. The same player is skipped here so the
                            // toggle below decides its state.
                            if (lastMediaPlayer != null && lastMediaPlayer != mediaPlayer && lastMediaPlayer.isPlaying()) {
                                lastMediaPlayer.pause();
                                last_iv_player.setImageResource(R.mipmap.icon_media_player);
                            }
                            if (false == mediaPlayer.isPlaying()) {
                                mediaPlayer.start();
                                viewHolder.iv_player.setImageResource(R.mipmap.icon_media_video_pause);
                            } else {
                                mediaPlayer.pause();
                                viewHolder.iv_player.setImageResource(R.mipmap.icon_media_player);
                            }
                            // Remembered so that rebinding or opening a film can pause it.
                            lastMediaPlayer = mediaPlayer;
                            last_iv_player = viewHolder.iv_player;
                            lastSeekbar = viewHolder.seekBar;
                            // Each tap starts one polling thread. While the player reports
                            // playing, every 500 ms it posts a seek bar and text update to the UI
                            // thread, so a 3000 ms clip yields about six updates. A tap that
                            // pauses finds isPlaying false and exits at once.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean playing = isPlayingSafely(mediaPlayer);
                                    while (playing) {
                                        viewHolder.seekBar.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The player may be released between the post and
                                                // this run, in which case these calls throw
                                                // IllegalStateException. That is caught and logged.
                                                try {
                                                    viewHolder.seekBar.setMax(mediaPlayer
                                                            .getDuration());
                                                    viewHolder.seekBar.setProgress(mediaPlayer
                                                            .getCurrentPosition());
                                                    viewHolder.progress_text.setText(TimeFormatUtil.updateMusicTime(mediaPlayer.getCurrentPosition()));
                                                    LogUtil.i("tag", "" + mediaPlayer.getCurrentPosition());
                                                    LogUtil.i("tag", TimeFormatUtil.updateMusicTime(mediaPlayer.getCurrentPosition()));
                                                } catch (IllegalStateException e) {
                                                    LogUtil.e(e.getMessage());
                                                }
                                            }
                                        });

                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        playing = isPlayingSafely(mediaPlayer);
                                    }
                                }
                            });
                            thread.start();
                            lastthread = thread;
                        }
                    });
                    // The seek bar range uses the prepared duration in milliseconds, while the
                    // total-time label formats the item's stored duration.
                    viewHolder.seekBar.setMax(mediaPlayer.getDuration());
                    viewHolder.time_text.setText(TimeFormatUtil.musicTime(data.get(position).getDuration()));

                    viewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // This fires for user drags and for the polling thread's setProgress
                            // alike, so the label follows both.
                            viewHolder.progress_text.setText(TimeFormatUtil.updateMusicTime(progress));
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar sb) {
                            // The seek happens only when the thumb is released. Progress is in
                            // milliseconds because the max was set to the duration.
                            mediaPlayer.seekTo(sb.getProgress());
                            viewHolder.progress_text.setText(TimeFormatUtil.updateMusicTime(mediaPlayer.getCurrentPosition()));
                        }
                    });
                } else {
                    viewHolder.add_voice.setVisibility(View.VISIBLE);
                    viewHolder.add_voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemclick(InstructAdapter.this, position, v);
                            }
                        }
                    });
                }
                break;
            case 3:
                reset(viewHolder);
                if (data.get(position).isHasContent()) {
                    viewHolder.iv_film_content.setVisibility(View.VISIBLE);
                    viewHolder.iv_play_btn.setVisibility(View.VISIBLE);
                    // Without a stored bitmap, the thumbnail keeps whatever image the recycled
                    // view last had.
                    if (data.get(position).film_bitmap != null) {
                        viewHolder.iv_film_content.setImageBitmap(data.get(position).film_bitmap);
                    }
                    viewHolder.iv_film_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Pauses voice playback before the video screen opens, so the two
                            // don't overlap.
                            if (lastMediaPlayer != null) {
                                lastMediaPlayer.pause();
                                last_iv_player.setImageResource(R.mipmap.icon_media_player);
                            }
                            Intent intent = new Intent(v.getContext(), VideoPlayerActivity.class);
                            // The film path goes to the player screen under the "mediaVideoUrl"
                            // extra.
                            intent.putExtra("mediaVideoUrl", data.get(position).getFilm_path());
                            v.getContext().startActivity(intent);
                        }
                    });

                } else {
                    viewHolder.add_film.setVisibility(View.VISIBLE);
                    viewHolder.add_film.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemclick(InstructAdapter.this, position, v);

                            }
                        }
                    });
                }
                break;
        }
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * Used by the add-picture, add-voice and add-film controls. It is read at tap time, so setting
     * it after binding still takes effect.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The holder is an inner class so its close handler can read data and call the adapter's
     * notify methods.
     */
    public class InstructViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_btn;
        public TextView add_pic;
        public TextView add_voice;
        public TextView add_film;
        public ImageView iv_close;
        public ImageView iv_player;
        public EditText et_content;
        public ImageView iv_content;
        public ImageView iv_film_content;
        public FrameLayout fl_voice_content;
        public SeekBar seekBar;
        public TextView progress_text;
        public TextView time_text;
        public ImageView iv_play_btn;


        public InstructViewHolder(View view, final IDragListener listener) {
            super(view);
            // A long press on the row background starts a drag through the adapter's listener.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.startDrag(InstructViewHolder.this);
                    return true;
                }
            });
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows moves made since the bind.
                    final Instruct instruct = data.get(getAdapterPosition());
                    if (instruct.isHasContent()) {
                        View popbutton = LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_delete, null);
                        // The popup is anchored below the close icon with no offset.
                        final CustomPopWindow mListPopWindow = new CustomPopWindow.PopupWindowBuilder(v.getContext())
                                .setView(popbutton)//显示的布局，还可以通过设置一个View
                                .size(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)//显示大小
                                .create()
                                .showAsDropDown(v, 0, 0);
                        popbutton.findViewById(R.id.ll_clear).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing only resets the flag. notifyDataSetChanged rebinds
                                // every row, so this item shows its add control again.
                                mListPopWindow.dissmiss();
                                instruct.setHasContent(false);
                                notifyDataSetChanged();
                            }
                        });
                        popbutton.findViewById(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the item captured when the popup opened, then rebinds
                                // every row.
                                mListPopWindow.dissmiss();
                                data.remove(instruct);
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        // An empty item is removed without asking.
                        data.remove(instruct);
                        notifyDataSetChanged();
                    }
                }
            });
            tv_btn = view.findViewById(R.id.tv_btn);
            add_voice = view.findViewById(R.id.add_voice);
            add_pic = view.findViewById(R.id.add_pic);
            add_film = view.findViewById(R.id.add_film);
            et_content = view.findViewById(R.id.et_content);
            iv_content = view.findViewById(R.id.iv_content);
            iv_film_content = view.findViewById(R.id.iv_film_content);
            fl_voice_content = view.findViewById(R.id.fl_voice_content);
            seekBar = view.findViewById(R.id.seek_bar);
            progress_text = view.findViewById(R.id.progress_text);
            time_text = view.findViewById(R.id.time_text);
            iv_player = view.findViewById(R.id.iv_player);
            iv_close = view.findViewById(R.id.iv_close);
            iv_play_btn = view.findViewById(R.id.iv_play_btn);

            // Child views that handle clicks take the touch themselves, so each one gets the same
            // drag listener. Otherwise, long presses on them would never start a drag.
            tv_btn.setOnLongClickListener(mOnLongClickListener);
            add_voice.setOnLongClickListener(mOnLongClickListener);
            add_pic.setOnLongClickListener(mOnLongClickListener);
            add_film.setOnLongClickListener(mOnLongClickListener);
            iv_content.setOnLongClickListener(mOnLongClickListener);
            iv_film_content.setOnLongClickListener(mOnLongClickListener);
            fl_voice_content.setOnLongClickListener(mOnLongClickListener);
            iv_close.setOnLongClickListener(mOnLongClickListener);
            iv_player.setOnLongClickListener(mOnLongClickListener);
            seekBar.setOnLongClickListener(mOnLongClickListener);
        }

        /**
         * Field initializers run after super() but before the rest of the constructor body, so
         * this is already non-null when the constructor assigns it to the children.
         */
        View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.startDrag(InstructViewHolder.this);
                return true;
            }
        };

    }

    /**
     * Hides every type's main views and resets the progress label. Each case then shows only what
     * it needs, which keeps recycled views from mixing content types.
     */
    public void reset(InstructViewHolder holder) {
        holder.tv_btn.setVisibility(View.GONE);
        holder.add_pic.setVisibility(View.GONE);
        holder.add_voice.setVisibility(View.GONE);
        holder.add_film.setVisibility(View.GONE);
        holder.et_content.setVisibility(View.GONE);
        holder.iv_content.setVisibility(View.GONE);
        holder.iv_film_content.setVisibility(View.GONE);
        holder.fl_voice_content.setVisibility(View.GONE);
        holder.iv_play_btn.setVisibility(View.GONE);
        holder.progress_text.setText("00:00:00");
    }

    @Override
    public int getItemCount() {
        // One row per item, with no header or footer.
        return data.size();
    }

    /**
     * Releases every player still held by a bound voice item, including the one tapped last.
     */
    public void onDestroy() {
        // Releases each tracked player and forgets the last one. Call this when the host is
        // destroyed, since the adapter does not do it on its own.
        for (MediaPlayer player : voicePlayers) {
            player.release();
        }
        voicePlayers.clear();
        lastMediaPlayer = null;
    }

    /**
     * isPlaying throws IllegalStateException on a released or errored player. Returning false here
     * ends the polling loop instead of crashing its thread.
     */
    private static boolean isPlayingSafely(MediaPlayer mp) {
        try {
            return mp.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Host callback for the add-picture, add-voice and add-film controls.
     */
    public interface OnItemClickListener {
        void onItemclick(InstructAdapter adapter, int position, View view);
    }
}
