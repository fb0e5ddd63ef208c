/*
 * Reads, edits and saves the tags of mp3 files held by Track objects. Directory scans and
 * single-file opens build each Track from its file name with a placeholder artist. A background
 * task then fills in album art, genre, year, album and artist through MediaMetadataRetriever, and
 * afterwards either refreshes the list adapter or hands the track to MainActivity on the main
 * thread. The two save methods encode the track's bitmap as PNG through the shared cache file
 * "coverArt" and merge the track's fields into the ID3 data read from the file. One of them writes
 * a renamed copy; the other updates the file in place.
 */
package com.valmetra.offline.player.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.valmetra.offline.player.EmbedPlayerActivity;
import com.valmetra.offline.player.MainActivity;
import com.valmetra.offline.player.R;
import com.valmetra.offline.player.adapter.MusicAdapter;
import com.valmetra.offline.player.object.Track;
import com.valmetra.offline.player.utils.SharedPreferenceUtils;
import com.valmetra.offline.player.utils.TracksRepository;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.cmc.music.metadata.ImageData;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

/**
 * Both save methods overwrite the same cache file "coverArt", so saves must not overlap.
 */
public class FileHelper {

    /**
     * Writes a retagged copy to the storage location as "<track name>.mp3", then deletes the
     * source file, unless it is that copy, and points the track at the copy. Any exception,
     * including a null album art bitmap, is caught and only reported by a toast.
     */
    public static void saveNewFile(Track track, Context context) {
        try {
            MusicMetadataSet src_set = new MyID3().read(track.getFile());
            File f = new File(context.getCacheDir(), "coverArt");
            // createNewFile only returns false when the file already exists; the stream below
            // overwrites it either way.
            f.createNewFile();
            Bitmap bitmap = track.getAlbumArt();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
            byte[] bitmapdata = bos.toByteArray();
            FileOutputStream fos = new FileOutputStream(f);
            try {
                fos.write(bitmapdata);
                fos.flush();
            } finally {
                fos.close();
            }

            Vector<ImageData> fileList = new Vector<ImageData>();
            // The PNG bytes are read back from that file, and the tag gets a one-element picture
            // list holding only this image.
            ImageData imgData = new ImageData(SharedPreferenceUtils.readFile(f), "", "", 3);
            fileList.add(imgData);
            MusicMetadata metadata = src_set.getSimplified();
            // A null or empty artist keeps the artist already in the tag. The "<unknown>"
            // placeholder set by the loaders is not empty, so a file with no artist tag gets that
            // text written into it.
            if (track.getArtiste() != null && !track.getArtiste().isEmpty()) {
                metadata.setArtist(track.getArtiste());
            }
            metadata.setPictureList(fileList);
            // These four fields have no null check, so a value the retriever could not find, such
            // as a missing genre, is passed on as null.
            metadata.setSongTitle(track.getName());
            metadata.setYear(track.getYear());
            metadata.setGenre(track.getGenre());
            metadata.setAlbum(track.getAlbum());

            // For a stored location "/storage/Music" and track name "Song", the target is
            // "/storage/Music/Song.mp3", so renaming the track renames the file.
            File src_end = new File(getPathLocation(context) + "/" + track.getName() + ".mp3");

            // The write comes before the delete, so if writing throws, the original file is kept
            // and the track is unchanged. A source that is the target itself is not deleted.
            new MyID3().write(track.getFile(), src_end, src_set, metadata);
            if (!src_end.getAbsoluteFile().equals(track.getFile().getAbsoluteFile())) {
                track.getFile().delete();
            }
            // Later reads, saves and deletes now go to the copy.
            track.setFile(src_end);
            Toast.makeText(context, "Changes successfuly saved", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "An error occured, please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies the same tag changes as saveNewFile but rewrites the track's current file in place,
     * with no rename, no delete and no change to the track's file reference. Failures are caught
     * and shown as a toast.
     */
    public static void updateFile(Track track, Context context) {
        try {
            MusicMetadataSet src_set = new MyID3().read(track.getFile());
            File f = new File(context.getCacheDir(), "coverArt");
            f.createNewFile();
            Bitmap bitmap = track.getAlbumArt();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
            byte[] bitmapdata = bos.toByteArray();
            FileOutputStream fos = new FileOutputStream(f);
            try {
                fos.write(bitmapdata);
                fos.flush();
            } finally {
                fos.close();
            }

            Vector<ImageData> fileList = new Vector<ImageData>();
            ImageData imgData = new ImageData(SharedPreferenceUtils.readFile(f), "", "", 3);
            fileList.add(imgData);
            MusicMetadata metadata = src_set.getSimplified();
            if (track.getArtiste() != null && !track.getArtiste().isEmpty()) {
                metadata.setArtist(track.getArtiste());
            }
            metadata.setPictureList(fileList);
            metadata.setSongTitle(track.getName());
            metadata.setYear(track.getYear());
            metadata.setGenre(track.getGenre());
            metadata.setAlbum(track.getAlbum());

            // The file name stays the same even when the track name was edited; only the title tag
            // changes.
            new MyID3().update(track.getFile(), src_set, metadata);
            Toast.makeText(context, "Changes successfuly saved", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "An error occured, please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Walks parentDir depth-first and returns a Track for each mp3 file found. Each track starts
     * with only its file, name and placeholder artist, and a background task per file fills in the
     * rest later, so the tracks keep changing after this returns.
     */
    public static ArrayList<Track> getListFiles(File parentDir, Context context, final MusicAdapter musicAdapter) {
        ArrayList<Track> inFiles = new ArrayList<Track>();
        File[] files = parentDir.listFiles();
        // listFiles gives null for a path that is not a readable directory, which then adds
        // nothing.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    inFiles.addAll(getListFiles(file, context, musicAdapter));
                } else {
                    // The suffix test is case-sensitive, so "Song.MP3" is skipped.
                    if (file.getName().endsWith(".mp3")) {
                        Track track = new Track();
                        track.setFile(file);
                        // replace removes every ".mp3", not only the extension: "a.mp3 mix.mp3"
                        // becomes "a mix".
                        track.setName(file.getName().replace(".mp3", ""));
                        track.setArtiste("<unknown>");
                        getMusicFileInfos(track, context, musicAdapter);
                        inFiles.add(track);
                    }
                }
            }
        }
        return inFiles;
    }

    /**
     * Returns the folder where saveNewFile writes copies: the stored preference, or the default
     * directory when none is stored. The default is made into a path by taking its file URI and
     * removing "file:".
     */
    private static String getPathLocation(Context context) {
        String storedLocation = SharedPreferenceUtils.getPreference(context);
        if (storedLocation == null || storedLocation.equals(MainActivity.DEFAULT_FILES_DIRECTORY)) {
            storedLocation = MainActivity.DEFAULT_FILES_DIRECTORY.toURI().toString().replace("file:", "");
        }
        return storedLocation;
    }

    /**
     * Opens one file: builds its Track, loads its tags in the background, then hands the track to
     * MainActivity and closes the caller. The context must be an EmbedPlayerActivity, since it is
     * cast to one to call finish. A null file is only logged.
     */
    public static void getTrackFromFile(final Context context, File file) {
        Log.e("Offline", "getTrackFromFile");
        if (file == null) {
            Log.e("Offline", "file is null");
        } else {
            final Track track = new Track();
            track.setFile(file);
            track.setName(file.getName().replace(".mp3", ""));
            track.setArtiste("<unknown>");

            new AsyncTask<Track, Void, Void>() {

                @Override
                protected Void doInBackground(Track... arg) {
                    MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
                    try {
                        // Any failure here, such as an unreadable file, is caught. The track keeps
                        // its file-name defaults and onPostExecute still opens it.
                        metaRetriver.setDataSource(arg[0].getFile().getPath());
                        byte[] art = metaRetriver.getEmbeddedPicture();
                        Bitmap songImage;
                        // A file without embedded art gets the bundled default image.
                        if (art != null) {
                            InputStream is = new ByteArrayInputStream(art);
                            songImage = BitmapFactory.decodeStream(is);
                        } else {
                            songImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default_art);
                        }

                        arg[0].setAlbumArt(songImage);
                        arg[0].setGenre(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE));
                        arg[0].setYear(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR));
                        arg[0].setAlbum(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
                        String artist = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                        // The placeholder artist stays when the file has no artist tag.
                        if (artist != null) {
                            arg[0].setArtiste(artist);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // release has its own try, so a failure while releasing cannot escape
                            // the task.
                            metaRetriver.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // The track is passed through a static field, not the intent, and is set
                    // before MainActivity starts.
                    TracksRepository.tempTrackToPlay = track;

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("track", true);
                    bundle.putBoolean("rate", true);

                    Intent intent = new Intent(context, MainActivity.class);
                    // NEW_TASK allows starting from this context, and CLEAR_TOP reuses a running
                    // MainActivity by closing the activities above it in its task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((EmbedPlayerActivity) context).finish();
                    super.onPostExecute(aVoid);
                }
            }.execute(track);
        }

    }

    /**
     * Fills in one track's art and tags on a background thread, then refreshes the whole adapter
     * on the main thread. synchronized only covers starting the task, not the background work.
     */
    private static synchronized void getMusicFileInfos(final Track track, final Context context, final MusicAdapter musicAdapter) {
        new AsyncTask<Track, Void, Void>() {

            @Override
            protected Void doInBackground(Track... arg) {
                MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
                try {
                    metaRetriver.setDataSource(arg[0].getFile().getPath());
                    byte[] art = metaRetriver.getEmbeddedPicture();
                    Bitmap songImage;
                    if (art != null) {
                        InputStream is = new ByteArrayInputStream(art);
                        songImage = BitmapFactory.decodeStream(is);
                    } else {
                        songImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default_art);
                    }

                    arg[0].setAlbumArt(songImage);
                    arg[0].setGenre(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE));
                    arg[0].setYear(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR));
                    arg[0].setAlbum(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
                    String artist = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    if (artist != null) {
                        arg[0].setArtiste(artist);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } finally {
                    try {
                        metaRetriver.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The whole adapter is refreshed once for each scanned file as its task finishes.
                musicAdapter.notifyDataSetChanged();
                super.onPostExecute(aVoid);
            }
        }.execute(track);

    }

    /**
     * Compares the JPEG encodings at quality 80 rather than the pixels, so differences that the
     * lossy encoding drops still compare as equal. A null argument throws.
     */
    public static boolean compareTwoBitmap(Bitmap bitmap1, Bitmap bitmap2) {
        ByteArrayOutputStream outputStream1 = new ByteArrayOutputStream();
        bitmap1.compress(Bitmap.CompressFormat.JPEG, 80, outputStream1);

        ByteArrayOutputStream outputStream2 = new ByteArrayOutputStream();
        bitmap2.compress(Bitmap.CompressFormat.JPEG, 80, outputStream2);

        byte[] content1 = outputStream1.toByteArray();
        byte[] content2 = outputStream2.toByteArray();

        return Arrays.equals(content1, content2);
    }

}
