/*
 * Binds a list of videos into rows that show title, text, star rating and thumbnail, and turns
 * taps into playback, an opened link or a download. A tapped row first looks for a local copy in
 * the app's "Downloaded Video" external files folder. The copy's name is the video's name with
 * spaces removed plus ".mp4". If the copy exists it plays in VideoViewActivity; otherwise the
 * youtubelink field is opened with ACTION_VIEW. Downloads go through the system DownloadManager
 * into that same folder under that same name, so a finished download is found by the next lookup.
 * A receiver, registered while the adapter is attached to a RecyclerView, reports download events
 * with toasts.
 */
package com.jaltalio.adapater;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltalio.PenSpinningApplication;
import com.jaltalio.R;
import com.jaltalio.VideoViewActivity;
import com.jaltalio.model.Data;
import com.jaltalio.util.ConnectionDetector;

import java.io.File;
import java.util.ArrayList;

public class MyVideosRecyclerViewAdapter extends RecyclerView.Adapter<MyVideosRecyclerViewAdapter.ViewHolder> {

    Activity mActivity;
    ConnectionDetector mConnectionDetector;
    private ArrayList<Data.Videos> mVideos;
    /**
     * video_file_path is shared state: checkVideoFileIsExistOrNot and initialVideoSetup write it
     * and show_video reads it, so a lookup must run before playback. video_name and video_url keep
     * the arguments of the last initialVideoSetup call.
     */
    String video_file_path, video_name, video_url;
    private DownloadManager mgr;
    /**
     * Holds the id returned by the last DownloadManager enqueue, and stays 0 until a download has
     * been queued.
     */
    long downloadId = 0;
    /**
     * Picks between the "Canceled" and "Completed" toasts when a download-complete broadcast
     * arrives.
     */
    Boolean downloadCancel = false;

    public MyVideosRecyclerViewAdapter(Activity context, ArrayList<Data.Videos> items) {
        mVideos = items;
        mActivity = context;
        mConnectionDetector = ConnectionDetector.getInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_trick, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.text.setText(mVideos.get(position).text);
        holder.title.setText(mVideos.get(position).name);
        // The rating string must parse as a float or this throws NumberFormatException; for
        // example "3.5" shows three and a half stars. setIsIndicator(true) then makes the bar
        // display-only.
        holder.rating.setRating(Float.parseFloat(mVideos.get(position).rating));
        holder.rating.setIsIndicator(true);

        PenSpinningApplication.imageLoader.displayImage(mVideos.get(position).thumbnail, holder.video_thumb, PenSpinningApplication.options);
        // The download icon is hidden on each bind, so rows are normally handled by the whole-row
        // click branch in onClick.
        holder.video_download.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }

    /**
     * Holds one row's views and acts as the click listener for both the whole row and its download
     * icon, which onClick tells apart by comparing the clicked view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView text;
        public RatingBar rating;
        public TextView title;
        public ImageView video_thumb, video_download;

        public ViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text);
            rating = view.findViewById(R.id.rating);
            title = view.findViewById(R.id.title);
            video_thumb = view.findViewById(R.id.video_thumb);
            video_download = view.findViewById(R.id.video_download);
            view.setOnClickListener(this);
            video_download.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The icon's tag chooses the action: "download" fetches the file and "play" starts the
            // player. Any other tag does nothing.
            if (view == video_download) {
                String tag = (String) view.getTag();
                if (tag.equals("download")) {
                    if (mConnectionDetector.isConnectingToInternet()) {
                        if (mVideos.get(getAdapterPosition()).downloadlink != null && !mVideos.get(getAdapterPosition()).downloadlink.equals("")) {
                            // The file name is built the same way as in the row branch below, so
                            // "Thumb Around" gives "ThumbAround.mp4" in both places and a
                            // downloaded file is found later.
                            initialVideoSetup(mVideos.get(getAdapterPosition()).name.replaceAll(" ", "") + ".mp4", mVideos.get(getAdapterPosition()).downloadlink);
                        } else {
                            Toast.makeText(mActivity, "Download link is not available!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mConnectionDetector.show_alert("Warning", "Something went wrong! Please try again later.", mActivity);
                    }
                } else if (tag.equals("play")) {
                    // Playback uses whatever path video_file_path holds, which is the one left by
                    // the most recent lookup.
                    show_video();
                }
            } else {
                // A local copy takes precedence over the online link, so an existing file plays
                // even with no connection.
                if (checkVideoFileIsExistOrNot(mVideos.get(getAdapterPosition()).name.replaceAll(" ", "") + ".mp4")) {
                    show_video();
                } else {
                    if (mConnectionDetector.isConnectingToInternet()) {
                        Intent intent = null;
                        try {
                            intent = new Intent(Intent.ACTION_VIEW);
                            // If no installed app handles the link, ActivityNotFoundException is
                            // caught and only logged, so the tap has no visible effect.
                            intent.setData(Uri.parse(mVideos.get(getAdapterPosition()).youtubelink));
                            mActivity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mConnectionDetector.show_alert("Warning", "Something went wrong! Please try again later.", mActivity);
                    }
                }
            }
        }
    }

    /**
     * Builds the full path inside the "Downloaded Video" folder and stores it in video_file_path
     * for show_video. It then reports whether a file exists there, creating the folder first if it
     * is absent.
     */
    private Boolean checkVideoFileIsExistOrNot(String video_name) {
        File mainDirectoryPathFile = mActivity.getExternalFilesDir("Downloaded Video");

        Log.i("external file path", mainDirectoryPathFile.getAbsolutePath());

        if (!mainDirectoryPathFile.exists()) {
            mainDirectoryPathFile.mkdirs(); //Creates a video directory inside the external files directory, All the videos will be placed inside of this file with this code.
        }

        video_file_path = mainDirectoryPathFile.getAbsolutePath() + File.separator + video_name;
        Log.e("video_file_path", video_file_path);
        File file_path = new File(video_file_path);
        if (!file_path.exists()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Remembers the name and link and computes the target path the same way as
     * checkVideoFileIsExistOrNot. It then plays a file that already exists, or starts a download
     * when online. A tap after the download has finished therefore plays the file instead of
     * fetching it again.
     */
    private void initialVideoSetup(String video_name, String video_url) {
        this.video_name = video_name;
        this.video_url = video_url;

        File mainDirectoryPathFile = mActivity.getExternalFilesDir("Downloaded Video");

        Log.i("external file path", mainDirectoryPathFile.getAbsolutePath());

        if (!mainDirectoryPathFile.exists()) {
            mainDirectoryPathFile.mkdirs(); //Creates a video directory inside the external files directory, All the videos will be placed inside of this file with this code.
        }

        video_file_path = mainDirectoryPathFile.getAbsolutePath() + File.separator + video_name;
        File file_path = new File(video_file_path);

        if (!file_path.exists()) {
            if (mConnectionDetector.isConnectingToInternet()) {
                downloadVideo(video_url, video_name);
            } else {
                mConnectionDetector.show_alert("Warning", "Something went wrong! Please try again later.", mActivity);
            }
        } else {
            show_video();
        }
    }

    /**
     * Queues a request titled with the file name and saved under that name in the "Downloaded
     * Video" folder, the same place the lookups check. enqueue returns at once, and completion
     * arrives later through onEvent.
     */
    private void downloadVideo(String download_url, String video_name) {
        try {
            mgr = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(download_url);
            DownloadManager.Request req = new DownloadManager.Request(uri);
            req.setTitle(video_name);

            File mainDirectoryPathFile = mActivity.getExternalFilesDir("Downloaded Video");

            Log.i("external file path", mainDirectoryPathFile.getAbsolutePath());

            if (!mainDirectoryPathFile.exists()) {
                mainDirectoryPathFile.mkdirs(); //Creates a video directory inside the external files directory, All the videos will be placed inside of this file with this code.
            }
            req.setDestinationInExternalFilesDir(mActivity, "Downloaded Video", video_name);
            downloadId = mgr.enqueue(req);
            Toast.makeText(mActivity, "Download Started.", Toast.LENGTH_LONG).show();

        } catch (IllegalStateException e) {
            // DownloadManager throws IllegalStateException when the external destination cannot be
            // found or created. In that case only a toast is shown and downloadId keeps its
            // previous value.
            Toast.makeText(mActivity, "Something went wrong! Please try again later.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Starts VideoViewActivity with the stored path in the "video_file_path" extra; the path is
     * not checked here, so callers must set it first.
     */
    private void show_video() {
        Intent Video_intent = new Intent(mActivity, VideoViewActivity.class);
        Video_intent.putExtra("video_file_path", video_file_path);
        mActivity.startActivity(Video_intent);
    }

    /**
     * The receiver is registered here and removed in onDetachedFromRecyclerView, so it listens
     * only while the adapter is attached. The two calls must stay paired, because unregistering a
     * receiver that is not registered throws.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        IntentFilter f = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        f.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        f.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mActivity.registerReceiver(onEvent, f);

        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {

        mActivity.unregisterReceiver(onEvent);

        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * On a download-complete broadcast this shows "Canceled" or "Completed" depending on
     * downloadCancel. Notification clicks are ignored, and any other action shows a failure toast.
     */
    private BroadcastReceiver onEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent i) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(i.getAction())) {
                if (downloadCancel) {

                    Toast.makeText(ctxt, "Download Canceled.", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(ctxt, "Download Completed.", Toast.LENGTH_LONG).show();
                }
            } else if (!DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(i.getAction())) {
                Toast.makeText(ctxt, "Download failed!", Toast.LENGTH_LONG).show();
            }
        }
    };
}
