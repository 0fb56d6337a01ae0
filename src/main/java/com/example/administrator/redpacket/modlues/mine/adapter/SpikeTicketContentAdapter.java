/*
 * RecyclerView adapter for a list of content blocks of four kinds: text (type 0), image (1), voice
 * (2) and video (3). Each block is either empty, showing an add button, or filled, showing its
 * content. Each bind first pauses the last clicked voice player and releases the player the holder
 * had before. It then resets the holder's views and shows only those for the item's type and
 * hasContent flag. Voice items get a new MediaPlayer per bind, kept in the holder's voice frame
 * tag and in mediaPlayers, and a clicked player pauses any other and starts a thread that feeds
 * the seek bar every 500 ms. Long presses start a drag through IDragListener, and onDestroy
 * releases all players still held.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.activity.VideoPlayerActivity;
import com.example.administrator.redpacket.modlues.mine.been.SpikeTicketContentResult;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.TimeFormatUtil;
import com.example.administrator.redpacket.widget.dragrecycler.IDragListener;
import com.example.zhouwei.library.CustomPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 秒券任务的内容item
 *
 */

public class SpikeTicketContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate item layouts and as the Glide context for image blocks.
     */
    private Context context;
    /**
     * Handed to every holder created; a long press on an item or any child view calls its
     * startDrag with that holder.
     */
    private IDragListener listener;
    /**
     * The backing list. The adapter writes into its items (text, hasContent) and removes items
     * from it, so the list passed to setData is changed in place.
     */
    private List<SpikeTicketContentResult> data = new ArrayList<>();
    /**
     * Called by the add buttons of image, voice and video blocks with the adapter, the bound
     * position and the clicked view; when null those clicks do nothing.
     */
    OnItemClickListener mOnItemClickListener;
    /**
     * Player whose play icon was clicked last. It is paused at the start of every bind and before
     * a video opens, and it is set to null when that player is released on rebind.
     */
    MediaPlayer lastMediaPlayer = null;
    /**
     * Play icon of lastMediaPlayer, set back to the play image whenever that player is paused from
     * outside its own click.
     */
    private ImageView last_iv_player = null;
    /**
     * Seek bar of the last clicked voice item, assigned together with the two fields above.
     */
    private SeekBar lastSeekbar = null;
    /**
     * Progress thread started by the most recent play icon click.
     */
    Thread lastthread;
    /**
     * Players created for voice blocks that have not yet been released by a rebind. onDestroy
     * releases whatever is left.
     */
    private List<MediaPlayer> mediaPlayers = new ArrayList<>();


    /**
     * The context is used for inflation and image loading, and the listener is given to each
     * holder for drag starts.
     */
    public SpikeTicketContentAdapter(Context context, IDragListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Stores the list reference only and does not notify, so the caller has to refresh the view
     * itself.
     */
    public void setData(List<SpikeTicketContentResult> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves all four types: each holder holds the views for every kind, and bind
        // chooses which ones are visible.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_instruct_type, parent, false);
        return new SpikeTicketContentViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Any bind, including one caused by scrolling or a notify, stops playback of the last
        // clicked voice and resets its icon. last_iv_player is always set together with
        // lastMediaPlayer, so it is non-null here.
        if (lastMediaPlayer != null) {
            lastMediaPlayer.pause();
            last_iv_player.setImageResource(R.mipmap.icon_media_player);
        }
        final SpikeTicketContentViewHolder h = (SpikeTicketContentViewHolder) holder;
        // A holder that last showed a voice block still carries that player in its tag. The player
        // is released before reuse. It is cleared from lastMediaPlayer so it is not paused after
        // release, and removed from the list so onDestroy does not release it again.
        Object oldPlayer = h.fl_voice_content.getTag();
        if (oldPlayer instanceof MediaPlayer) {
            if (oldPlayer == lastMediaPlayer) {
                lastMediaPlayer = null;
            }
            ((MediaPlayer) oldPlayer).release();
            mediaPlayers.remove(oldPlayer);
            h.fl_voice_content.setTag(null);
        }
        // The close icon's look follows the holder's click handler: three dots open the
        // clear/delete menu for filled items, and the delete icon removes an empty item at once.
        if (data.get(position).isHasContent()) {
            h.iv_close.setImageResource(R.mipmap.black_three_dot);
        } else {
            h.iv_close.setImageResource(R.mipmap.white_delete_2);
        }
        // Each listed type calls reset first. Any other type value only updates the close icon and
        // leaves the views as the previous bind left them.
        switch (data.get(position).getType()) {
            case 0:
                reset(h);
                if (data.get(position).isHasContent()) {
                    h.et_content.setVisibility(View.VISIBLE);
                    //考虑到holder复用推荐的做法
                    TextWatcher textChangeListener = (TextWatcher) h.et_content.getTag();
                    // The watcher from an earlier bind of this holder is removed. Otherwise it
                    // would keep writing this EditText's text into the item it was bound to
                    // before.
                    if (null != textChangeListener) {
                        h.et_content.removeTextChangedListener(textChangeListener);
                    }
                    TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                        @Override
                        public void afterTextChanged(Editable s) {
                            // Copies every edit into the item at the captured position, so the
                            // typed text survives recycling.
                            data.get(position).setText(s.toString());
                        }
                    };
                    //标记监听
                    h.et_content.setTag(textWatcher);
                    h.et_content.addTextChangedListener(textWatcher);
                    // Runs after the watcher is attached, so setText fires afterTextChanged once
                    // and writes the same text back into the item.
                    h.et_content.setText(data.get(position).getText());
                } else {
                    h.tv_btn.setVisibility(View.VISIBLE);
                    h.tv_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Marks the empty text block as filled and rebinds only this item,
                            // which then shows an empty editor.
                            data.get(position).setHasContent(true);
                            notifyItemChanged(position);
                        }
                    });
                }
                break;
            case 1:
                reset(h);
                if (data.get(position).isHasContent()) {
                    //如果有内容
                    Glide.with(context).load(data.get(position).getImage()).into(h.iv_content);
                    h.iv_content.setVisibility(View.VISIBLE);
                } else {
                    h.add_pic.setVisibility(View.VISIBLE);
                    // The adapter does not fill the block itself; the click listener is expected
                    // to supply the image and update the item.
                    h.add_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemclick(SpikeTicketContentAdapter.this, position, v);
                            }
                        }
                    });
                }
                break;
            case 2:
                reset(h);
                if (data.get(position).isHasContent()) {
                    h.fl_voice_content.setVisibility(View.VISIBLE);
                    // A new player is created and prepared synchronously on every bind of a voice
                    // item with content. A failed setDataSource or prepare is only logged, and the
                    // unprepared player is then neither started nor asked for its duration.
                    final MediaPlayer mediaPlayer = new MediaPlayer();
                    // The tag lets the next bind of this holder find and release this player.
                    h.fl_voice_content.setTag(mediaPlayer);
                    mediaPlayers.add(mediaPlayer);
                    // The result is copied into the final isPrepared for the listeners below: when
                    // preparing failed, play clicks and seek releases are ignored and the seek bar
                    // max is 0.
                    boolean prepared = false;
                    try {

                        mediaPlayer.setDataSource(data.get(position).getVoicePath());
                        mediaPlayer.prepare();
                        prepared = true;
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                    }
                    final boolean isPrepared = prepared;
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Playback reaching the end puts the play icon back on this holder.
                            h.iv_player.setImageResource(R.mipmap.icon_media_player);
                        }
                    });
                    h.iv_player.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isPrepared) {
                                return;
                            }
                            // Only another player that is actually playing is paused, and its icon
                            // is reset. A second click on the same player falls through to the
                            // toggle below.
                            if (lastMediaPlayer != null && lastMediaPlayer != mediaPlayer) {
                                if (lastMediaPlayer.isPlaying()) {
                                    lastMediaPlayer.pause();
                                     last_iv_player.setImageResource(R.mipmap.icon_media_player);
                                }
                            }
                            if (!mediaPlayer.isPlaying()) {
                                mediaPlayer.start();
                                h.iv_player.setImageResource(R.mipmap.icon_media_video_pause);
                            } else {
                                mediaPlayer.pause();
                                h.iv_player.setImageResource(R.mipmap.icon_media_player);
                            }

                            // Recorded after the toggle, so the next bind, video click or other
                            // voice click pauses this player.
                            lastMediaPlayer = mediaPlayer;
                            last_iv_player = h.iv_player;
                            lastSeekbar = h.seekBar;


                            // Every click starts a thread, including a pause click; that thread
                            // ends at once because the player is no longer playing. While playing,
                            // it posts a progress update about every 500 ms and stops once
                            // isPlayingSafely returns false after a pause, completion or release.
                            final Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean playing = isPlayingSafely(mediaPlayer);
                                    while (playing) {
                                        // Views may only be changed on the UI thread, so the
                                        // update is posted through the seek bar rather than
                                        // applied from the worker thread.
                                        h.seekBar.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Checked again on the UI thread, because the player
                                                // may have been paused or released between posting
                                                // and running.
                                                if (!isPlayingSafely(mediaPlayer)) return;
                                                h.seekBar.setMax(mediaPlayer.getDuration());
                                                h.seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                                h.progress_text.setText(TimeFormatUtil.updateMusicTime(mediaPlayer.getCurrentPosition()));
                                                LogUtil.i("tag", "" + mediaPlayer.getCurrentPosition());
                                                LogUtil.i("tag", TimeFormatUtil.updateMusicTime(mediaPlayer.getCurrentPosition()));
                                            }
                                        });
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e1) {
                                            e1.printStackTrace();
                                        }
                                        playing = isPlayingSafely(mediaPlayer);
                                    }
                                }
                            });

                            thread.start();

                            lastthread = thread;
                        }
                    });
                    // Max is in the player's milliseconds when prepared. The total time text
                    // instead comes from the duration stored on the item.
                    h.seekBar.setMax(isPrepared ? mediaPlayer.getDuration() : 0);
                    int duration = data.get(position).getDuration();
                    h.time_text.setText(TimeFormatUtil.musicTime(duration));
                    h.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Fires for both user drags and the progress thread's setProgress, so
                            // the elapsed text follows either one.
                            h.progress_text.setText(TimeFormatUtil.updateMusicTime(progress));

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            if (!isPrepared) {
                                return;
                            }
                            // Seeking happens only when the drag ends, not on every progress
                            // change during it.
                            mediaPlayer.seekTo(seekBar.getProgress());
                            h.progress_text.setText(TimeFormatUtil.updateMusicTime(mediaPlayer.getCurrentPosition()));
                        }
                    });
                } else {
                    h.add_voice.setVisibility(View.VISIBLE);
                    h.add_voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemclick(SpikeTicketContentAdapter.this, position, v);
                            }
                        }
                    });

                }
                break;
            case 3:
                reset(h);
                //视频
                if (data.get(position).isHasContent()) {
                    h.iv_film_content.setVisibility(View.VISIBLE);
                    h.iv_play_btn.setVisibility(View.VISIBLE);
                    // The poster bitmap is set only when the item has one; otherwise the view
                    // keeps its current image.
                    if (data.get(position).getFilm_bitmap() != null)
                        h.iv_film_content.setImageBitmap(data.get(position).getFilm_bitmap());
                    h.iv_film_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any voice playback is paused and its icon reset before the video
                            // screen opens, with the film path passed under "mediaVideoUrl".
                            if (lastMediaPlayer != null) {
                                lastMediaPlayer.pause();
                                last_iv_player.setImageResource(R.mipmap.icon_media_player);
                            }
                            Intent intent = new Intent(v.getContext(), VideoPlayerActivity.class);
                            intent.putExtra("mediaVideoUrl", data.get(position).getFilm_path());
                            v.getContext().startActivity(intent);
                        }
                    });
                } else {
                    h.add_film.setVisibility(View.VISIBLE);
                    h.add_film.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemclick(SpikeTicketContentAdapter.this, position, v);
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }


    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * Set by the screen that supplies content for empty image, voice and video blocks.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    /**
     * Looks up every content view once and wires drag and close handling, which stay fixed for the
     * holder's lifetime while bind changes visibility and content.
     */
    public class SpikeTicketContentViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_close;
        public TextView tv_btn, add_voice, add_pic, add_film;
        public EditText et_content;
        public ImageView iv_content, iv_film_content, iv_player, iv_play_btn;
        public FrameLayout fl_voice_content;
        public SeekBar seekBar;
        public TextView progress_text, time_text;

        public SpikeTicketContentViewHolder(View itemView, final IDragListener listener) {
            super(itemView);
            // Returning true consumes the long press, so the drag starts without other long-click
            // handling.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.startDrag(SpikeTicketContentViewHolder.this);
                    return true;
                }
            });
            // The item is read with getAdapterPosition at click time, not at bind time. A filled
            // item gets a popup: clear sets hasContent to false but keeps the item, and delete
            // removes it. An empty item is removed without asking. Every path calls
            // notifyDataSetChanged so all rows rebind with current positions.
            itemView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SpikeTicketContentResult instruct = data.get(getAdapterPosition());
                    if (instruct.isHasContent()) {
                        View contentView = LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_delete, null);
                        final CustomPopWindow mListPopWindow = new CustomPopWindow.PopupWindowBuilder(v.getContext())
                                .setView(contentView)
                                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .create().showAsDropDown(v, 0, 0);

                        contentView.findViewById(R.id.ll_clear).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListPopWindow.dissmiss();
                                instruct.setHasContent(false);
                                notifyDataSetChanged();
                            }
                        });
                        contentView.findViewById(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListPopWindow.dissmiss();
                                data.remove(instruct);
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        data.remove(instruct);
                        notifyDataSetChanged();
                    }
                }
            });
            tv_btn = itemView.findViewById(R.id.tv_btn);
            add_voice = itemView.findViewById(R.id.add_voice);
            add_pic = itemView.findViewById(R.id.add_pic);
            add_film = itemView.findViewById(R.id.add_film);
            et_content = itemView.findViewById(R.id.et_content);
            iv_content = itemView.findViewById(R.id.iv_content);
            iv_film_content = itemView.findViewById(R.id.iv_film_content);
            fl_voice_content = itemView.findViewById(R.id.fl_voice_content);
            seekBar = itemView.findViewById(R.id.seek_bar);
            progress_text = itemView.findViewById(R.id.progress_text);
            time_text = itemView.findViewById(R.id.time_text);
            iv_player = itemView.findViewById(R.id.iv_player);
            iv_close = itemView.findViewById(R.id.iv_close);
            iv_play_btn = itemView.findViewById(R.id.iv_play_btn);
            // Child views with their own click handlers can take the long press from the item
            // view, so each gets the same drag listener. The field below is assigned by instance
            // initialization before this constructor body runs, so it is not null here.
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
         * Same behaviour as the item view's long-press listener, shared by all child views.
         */
        View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.startDrag(SpikeTicketContentViewHolder.this);
                return true;
            }
        };

    }

    /**
     * 重置
     *
     * @param holder
     */
    public void reset(SpikeTicketContentViewHolder holder) {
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
        return data.size();
    }

    //recyclerView 的点击监听
    public interface OnItemClickListener {
        /**
         * position is the value captured when the row was bound, and view is the add button that
         * was clicked.
         */
        void onItemclick(SpikeTicketContentAdapter adapter, int position, View view);
    }

    /**
     * isPlaying throws IllegalStateException on a released or errored player. Reporting false
     * instead lets the progress thread and its posted updates stop quietly.
     */
    private static boolean isPlayingSafely(MediaPlayer player) {
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Releases every player the adapter still holds and drops the last-clicked reference, so the
     * next bind has no player to pause.
     */
    public void onDestroy() {
        if (lastMediaPlayer != null) {
            lastMediaPlayer.release();
            lastMediaPlayer = null;
        }
        // The list is cleared after each player in it is released, so a second onDestroy call
        // finds no players left to release.
        for (MediaPlayer player : mediaPlayers) {
            player.release();
        }
        mediaPlayers.clear();

    }


}
