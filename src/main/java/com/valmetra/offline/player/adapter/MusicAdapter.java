/*
 * Binds each Track in a list to a row inflated from the given layout, filling in name, artist and
 * album art and attaching a left-edge drag to the row's SwipeLayout. The playing track gets a
 * started equalizer animation in the highlight tint, and other rows get a play icon in the neutral
 * tint. The two tint lists are static and built from the first context passed to a constructor, so
 * every adapter instance shares them.
 */
package com.valmetra.offline.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetra.offline.player.R;
import com.valmetra.offline.player.object.Track;
import com.valmetra.offline.player.view.SwipeLayout;

import java.util.ArrayList;

public class MusicAdapter extends ArrayAdapter<Track> {

    private int layoutResourceId;
    private Context context;

    private ArrayList<Track> listTrackFiles = null;
    private static ColorStateList sColorStateNotPlaying;
    private static ColorStateList sColorStatePlaying;

    public MusicAdapter(Context c, int layoutResourceId, ArrayList<Track> data) {
        super(c, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = c;
        this.listTrackFiles = data;
        // Both lists are built only while either is still unset, so later adapters reuse the ones
        // made for the first.
        if (sColorStateNotPlaying == null || sColorStatePlaying == null) {
            initializeColorStateLists(c);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; inflating a new one needs the context to be an Activity,
        // or the cast throws ClassCastException.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }


        Track track = listTrackFiles.get(position);


        SwipeLayout container = (SwipeLayout) convertView.findViewById(R.id.container);

        ImageView thumb = (ImageView) convertView.findViewById(R.id.thumbnail);
        ImageView play = (ImageView) convertView.findViewById(R.id.play);


        TextView textFileName = (TextView) convertView.findViewById(R.id.musicName);
        TextView textArtist = (TextView) convertView.findViewById(R.id.musicArtist);

        textFileName.setText(track.getName());
        // String concatenation makes a null artist show as the word null instead of passing null
        // to setText.
        textArtist.setText("" + track.getArtiste());

        // The default image is set whenever there is no art, so a recycled row never keeps a
        // previous track's picture.
        if (track.getAlbumArt() != null)
            thumb.setImageBitmap(track.getAlbumArt());
        else
            thumb.setImageResource(R.drawable.ic_default_art);

        // The drag view is found by its tag inside the row, and this runs on every bind, recycled
        // rows included.
        container.addDrag(SwipeLayout.DragEdge.Left, container.findViewWithTag("Bottom3"));
        container.setShowMode(SwipeLayout.ShowMode.LayDown);

        // A fresh AnimationDrawable is fetched for each bind and started only after it is set on
        // the view.
        if (track.isPlaying()) {
            AnimationDrawable animation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.ic_equalizer_white_36dp);
            play.setImageDrawable(animation);
            tintImageViewDrawable(play,true,context);
            animation.start();

        } else {
            play.setImageResource(R.drawable.ic_play_arrow_black_36dp);
            tintImageViewDrawable(play,false,context);

        }


        return convertView;
    }


    @Override
    public int getCount() {
        return this.listTrackFiles.size();
    }

    /**
     * On Lollipop and later the shared tint lists are applied; older versions use a color filter
     * read from the same two color resources on each call, with true giving the highlight color
     * and false the neutral one.
     */
    private static void tintImageViewDrawable(ImageView stateView, boolean state,Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (state) {
                stateView.setImageTintList(sColorStatePlaying);
            } else {
                stateView.setImageTintList(sColorStateNotPlaying);
            }
        } else {
            if (state) {
                stateView.setColorFilter(context.getResources().getColor(R.color.red_offline));
            } else {
                stateView.setColorFilter(context.getResources().getColor(R.color.media_item_icon_not_playing));
            }

        }
    }

    /**
     * Each color resource is wrapped in a single-color ColorStateList so it can be used as an
     * image tint.
     */
    private static void initializeColorStateLists(Context ctx) {
        sColorStateNotPlaying = ColorStateList.valueOf(ctx.getResources().getColor(R.color.media_item_icon_not_playing));
        sColorStatePlaying = ColorStateList.valueOf(ctx.getResources().getColor(R.color.red_offline));
    }
}
