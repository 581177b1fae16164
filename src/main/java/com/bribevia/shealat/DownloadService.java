/*
 * Downloads a track's sound file and then its image through ShealatClient.client, shows progress
 * in a notification for each download, and on success copies both files into a Shealats folder on
 * external storage. After copying, it points the track's sound and image fields at the new local
 * paths and passes the track to FavoriteStore.setLocal, which marks the stored favorite as local.
 * The image request starts only inside the sound's success callback, so the two downloads run one
 * after the other and the sound file stays captured until the image arrives. One foreground flag
 * is shared by every download this service instance runs.
 */
package com.bribevia.shealat;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.bribevia.shealat.models.Shealat;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadService extends Service {

    private final String folder = "Shealats";
    /**
     * Next notification id. It starts at 2, so download ids differ from the id 1 that
     * MediaPlayerService uses for its player notification, and it grows by one for each started
     * download.
     */
    int id = 2;
    /**
     * Tracks whether startForeground has been called and not yet undone by stopForeground. Every
     * download's callbacks set and clear it alike.
     */
    private boolean foreground = false;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent is skipped, so nothing is downloaded or shown for it.
        if (intent != null) {
            final Shealat shealat = intent.getParcelableExtra("shealat");
            // Copies the counter into a final local so the callbacks below keep this download's id
            // even after later starts bump the field.
            final int id = this.id;
            this.id++;

            final NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            final NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this);
            mBuilder.setContentTitle("تحميل الشيلة : " + shealat.name)
                    .setSmallIcon(R.drawable.ic_file_download);
            ShealatClient.client.get(shealat.sound, new FileAsyncHttpResponseHandler(getApplicationContext()) {
                long time = System.currentTimeMillis();

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    // Updates the notification at most once per second, counted from when the
                    // handler was created, so the first update comes only after a second has
                    // passed. For example, ticks at 300, 900 and 1200 ms update only at 1200 ms.
                    if (System.currentTimeMillis() - time >= 1000) {

                        time = System.currentTimeMillis();
                        // Both sizes are cast from long to int because setProgress takes int
                        // values. The first update promotes the service to foreground with this
                        // notification, and later ones replace it under the same id.
                        mBuilder.setProgress((int) totalSize, (int) bytesWritten, false);
                        if (!foreground) {
                            startForeground(id, mBuilder.build());
                            foreground = true;
                        } else {
                            mNotifyManager.notify(id, mBuilder.build());
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    mBuilder.setContentText("خطأ في تحميل الشيلة " + shealat.name)
                            .setProgress(0, 0, false);
                    throwable.printStackTrace();
                    Log.i("walou", "onFailure: " + shealat.sound);

                    mNotifyManager.notify(id, mBuilder.build());
                    // stopForeground(false) drops foreground state but leaves the notification
                    // showing with the text just set.
                    stopForeground(false);
                    foreground = false;

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, final File mp3) {
                    // Shows indeterminate progress while the image is fetched. The notification
                    // goes foreground here if no progress tick already did so, which happens when
                    // a download finishes within a second.
                    mBuilder.setContentText("المرجو الانتضار")
                            .setProgress(0, 0, true);
                    if (foreground) {
                        mNotifyManager.notify(id, mBuilder.build());
                    } else {
                        startForeground(id, mBuilder.build());
                    }

                    // The image download starts only after the sound succeeded. mp3 is the sound's
                    // downloaded file and is used only once the image arrives.
                    ShealatClient.client.get(shealat.image, new FileAsyncHttpResponseHandler(getApplicationContext()) {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File image) {
                            mBuilder.setContentText("خطأ في تحميل الشيلة " + shealat.name)
                                    .setProgress(0, 0, false);
                            mNotifyManager.notify(id, mBuilder.build());
                            stopForeground(false);
                            foreground = false;
                        }


                        @Override
                        public void onSuccess(int statusCode, Header[] headers, final File image) {

                            try {
                                // saveFiles rewrites shealat's paths and updates FavoriteStore.
                                // Any IOException from creating or copying files lands in the
                                // catch below.
                                saveFiles(mp3, image, shealat);
                                mBuilder.setContentText("إكتمل التحميل")
                                        .setProgress(0, 0, false);
                                mNotifyManager.notify(id, mBuilder.build());
                                stopForeground(false);
                                foreground = false;
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.i("walou", "error saving files");

                                mBuilder.setContentTitle("خطأ في حفظ الشيلة في الهاتف" + shealat.name)
                                        .setProgress(0, 0, false);
                                mNotifyManager.notify(id, mBuilder.build());
                                stopForeground(false);
                                foreground = false;
                            }
                        }
                    });

                }
            });
        }
        return START_NOT_STICKY;
    }

    private void saveFiles(File music, File image, Shealat shealat) throws IOException {
        // Builds the Shealats folder under the external storage root. mkdir creates only this one
        // level, and a folder that cannot be made shows up as an IOException from createNewFile in
        // newFile.
        String folderPath = Environment.getExternalStorageDirectory().toString() + "/" + folder;
        File folder = new File(folderPath);
        if (!folder.exists())
            folder.mkdir();
        File destMusic = newFile(folderPath, "shealat", "mp3");
        File desImage = newFile(folderPath, "image", "jpg");
        copy(music, destMusic);
        copy(image, desImage);
        // The paths are switched to the local copies only after both copies succeed, so a failed
        // copy leaves this object's original values in place.
        shealat.sound = destMusic.getAbsolutePath();
        shealat.image = desImage.getAbsolutePath();

        // init returns the existing store if there is one, otherwise it creates the store with the
        // application context.
        FavoriteStore.init(getApplicationContext()).setLocal(shealat);
    }

    /**
     * Picks the first unused name by counting a suffix up from 0: with shealat-0.mp3 and
     * shealat-1.mp3 present, it returns shealat-2.mp3. The file is created empty here so that a
     * later call sees the name as taken.
     */
    public File newFile(String folder, String name, String ex) throws IOException {
        File f;
        int i = 0;
        do {
            f = new File(folder + "/" + name + "-" + i + "." + ex);
            i++;
        } while (f.exists());
        f.createNewFile();

        return f;
    }

    public void copy(File src, File dst) throws IOException {
        // Both streams close when the block ends, even if a read or write throws.
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop. Each pass writes only the len
            // bytes just read into the 1024-byte buffer.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }
}
