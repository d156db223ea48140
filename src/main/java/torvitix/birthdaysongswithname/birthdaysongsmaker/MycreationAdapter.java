/*
 * Adapter for a list of saved audio files, where each row shows a title from a parallel list and
 * has play/pause, delete and share buttons. All rows share one MediaPlayer, and previous_play
 * holds the row last started or stopped, so getView draws pause only on that row while the player
 * runs. Play taps start, switch or stop playback through playSong; delete removes the path, title
 * and file; share sends the file through a chooser. Paths in DataList and titles in
 * List_title_name must stay aligned by position.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class MycreationAdapter extends ArrayAdapter<String> {
    LayoutInflater inflater;
    /**
     * Indexed like DataList: the title at position n names the file at DataList position n.
     */
    List<String> List_title_name;
    List<String> DataList;
    SharedPreferences myPref;
    Context myContext;
    /**
     * playSong releases and replaces this player, so callers must read the field again rather than
     * keep an old reference.
     */
    public MediaPlayer mp;
    /**
     * Row of the last play or stop tap; it starts at 0.
     */
    private int previous_play;
    SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

    public MycreationAdapter(Context context, int resource, List<String> objects, List<String> title_name) {
        super(context, resource, objects);
        this.myContext = context;
        this.DataList = objects;
        this.List_title_name = title_name;
        this.inflater = LayoutInflater.from(context);
        myPref = PreferenceManager.getDefaultSharedPreferences(myContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.list_item_mycreation, null);
            // The first row to be inflated creates the player; later rows share it, so a song
            // that is playing stays stoppable.
            if (mp == null) mp = new MediaPlayer();
            holder.txt_detail = (TextView) v.findViewById(R.id.txt_title_name);
            holder.img_delete = (ImageView) v.findViewById(R.id.img_delete);
            holder.img_share = (ImageView) v.findViewById(R.id.img_share);
            holder.img_play_pause = (ImageView) v.findViewById(R.id.img_play_pause);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        int mScreenWidth = myPref.getInt("screenWidth", 480);
        int mGridWidth = (mScreenWidth / 2);
        int mPrevRatioMargin = (mGridWidth * 3) / 100;
        int mPreviewLeftRightMargin = mPrevRatioMargin;
        int mViewHolderWidth = (mGridWidth - mPreviewLeftRightMargin);
        int mPrevWidth = 1080;
        int mHolderHeight = mViewHolderWidth * 1080 / mPrevWidth;

        // Set the data.
        holder.txt_detail.setText(List_title_name.get(position));

        // Only the row that is playing shows pause; every other row, and every row once nothing
        // plays, shows play.
        if (mp.isPlaying() && position == previous_play) {
            holder.img_play_pause.setImageResource(R.drawable.pause);
        } else {
            holder.img_play_pause.setImageResource(R.drawable.music_player_play_1);

        }
        holder.img_play_pause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three cases. With nothing playing, the tap starts this row. Tapping
                // the row that is playing stops it. Tapping another row while one plays switches
                // to that row; for example, with row 2 playing, a tap on row 5 sets previous_play
                // to 5 and replaces the player, so the refresh draws pause on row 5 and play on
                // row 2.
                if (!mp.isPlaying()) {
                    holder.img_play_pause.setImageResource(R.drawable.pause);
                    previous_play = position;
                    // notifyDataSetChanged only schedules a redraw, which runs after playSong has
                    // started the player, so the new row draws as playing.
                    notifyDataSetChanged();
                    playSong(DataList.get(position));
                } else {
                    if (position == previous_play) {
                        holder.img_play_pause.setImageResource(R.drawable.music_player_play_1);
                        previous_play = position;
                        // After stop the player no longer reports playing, so the next redraw
                        // shows play on every row; the next play tap goes through playSong, which
                        // releases this player.
                        mp.stop();
                    } else {
                        previous_play = position;
                        notifyDataSetChanged();
                        playSong(DataList.get(position));
                    }

                }
            }
        });
        holder.img_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when the row was bound; the refresh after each
                // delete rebinds the rows, so later taps use the current positions.
                final AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
                builder.setMessage("Do you  want to delete selected record(s)?");
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The first call removes both the path and the file; the title goes by
                        // position, since two rows may share a title.
                        MycreationAdapter.this.remove(DataList.get(position));
                        List_title_name.remove(position);

                        dialog.dismiss();
                        MycreationAdapter.this.notifyDataSetChanged();
                        Toast.makeText(myContext, "Deleted.", Toast.LENGTH_SHORT).show();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        holder.img_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The MIME type marks the stream as MP3 audio for the chooser's targets.
                shareIntent.setType("audio/mp3");
                String filepath = DataList.get(position);
                Uri uri = getFileUri(filepath);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                myContext.startActivity(Intent.createChooser(shareIntent, "Share audio File"));
            }
        });

        return v;
    }

    private Uri getFileUri(String filepath) {
        // Builds a file: URI from the raw path without encoding it.
        return Uri.parse("file://" + filepath);
    }

    private class ViewHolder {
        ImageView img_delete, img_share, img_play_pause;
        TextView txt_detail;
    }

    @Override
    public void remove(String object) {
        DataList.remove(object);
        List_title_name.remove(object);
        File file = new File(object);
        file.delete();
        notifyDataSetChanged();
    }

    public void playSong(String path) {
        // The old player is released before a new one is created. MediaPlayer.create returns
        // null when the path cannot be opened; an idle player then takes its place.
        mp.release();
        mp = MediaPlayer.create(myContext, Uri.parse(path));
        if (mp == null) {
            mp = new MediaPlayer();
            return;
        }
        mp.start();
        // On completion the rows are refreshed, so the finished row turns back to play because the
        // player no longer reports playing.
        mp.setOnCompletionListener(new PlaybackCompletionListener());
    }

    /**
     * An inner class, so the callback can refresh this adapter.
     */
    class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer player) {
            notifyDataSetChanged();
        }
    }

}
