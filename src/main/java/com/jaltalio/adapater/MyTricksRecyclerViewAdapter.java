/*
 * Lists trick entries in a RecyclerView with the same download-or-play behaviour as the combo
 * list, keyed on the entry name with spaces removed plus ".mp4" inside the app's "Downloaded
 * Video" directory. onBindViewHolder checks for each file, picks the play or download icon and
 * tags the button so onClick knows which action to take. Downloads are enqueued with the system
 * DownloadManager, and a receiver registered between attach and detach rebinds the list on
 * completion. Here the rating bar is read-only, and the button is disabled after a download tap
 * until the row is bound again.
 */
package com.jaltalio.adapater;

import android.annotation.SuppressLint;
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

/**
 * {@link RecyclerView.Adapter} that displays {@link com.jaltalio.model.Data.Tricks} items,
 * downloads their videos and plays them once stored.
 */
public class MyTricksRecyclerViewAdapter extends RecyclerView.Adapter<MyTricksRecyclerViewAdapter.ViewHolder> {

    private ArrayList<Data.Tricks> mTricks;

    private DownloadManager mgr;

    /**
     * All rows share video_file_path; it holds the last path written by a check or setup, and
     * show_video uses that value, so it must be set immediately before launching.
     */
    String video_url,video_name,video_file_path;
    Activity mActivity;
    ConnectionDetector mConnectionDetector;
    long downloadId = 0;
    /**
     * When true, a completion broadcast only shows the canceled message and leaves the list as it
     * is.
     */
    Boolean downloadCancel = false;

    public MyTricksRecyclerViewAdapter(Activity activity, ArrayList<Data.Tricks> items) {
        mTricks = items;
        mActivity = activity;
        mConnectionDetector = ConnectionDetector.getInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_trick, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( final ViewHolder holder, int position) {
        holder.text.setText(mTricks.get(position).text);
        holder.title.setText(mTricks.get(position).name);
        // The rating field must be a numeric string, since Float.parseFloat throws on anything
        // else.
        holder.rating.setRating(Float.parseFloat(mTricks.get(position).rating));
        // As an indicator, the bar shows the value but does not accept user changes.
        holder.rating.setIsIndicator(true);
        PenSpinningApplication.imageLoader.displayImage(mTricks.get(position).thumbnail, holder.video_thumb, PenSpinningApplication.options);
        // For example, the name "Thumb Around" is checked as "ThumbAround.mp4"; the call also
        // stores that full path in video_file_path.
        if (checkVideoFileIsExistOrNot(mTricks.get(position).name.replaceAll(" ", "") + ".mp4")) {
            holder.video_download.setImageResource(R.drawable.ic_play);
            // onClick reads this tag, so the tag and the icon must always be set together.
            holder.video_download.setTag("play");
        }else{
            holder.video_download.setImageResource(R.drawable.ic_download);
            holder.video_download.setTag("download");
        }
        // Holders are recycled, so one disabled while showing a row would otherwise stay disabled
        // when bound to a different row.
        holder.video_download.setClickable(true);
    }

    @Override
    public int getItemCount() {
        return mTricks.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView text;
        public RatingBar rating;
        public TextView title;
        public ImageView video_thumb,video_download;

        public ViewHolder(final View view) {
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
            // Button taps act on the tag; taps elsewhere on the row play the local file when it
            // exists, or open the youtubelink with ACTION_VIEW otherwise.
            if (view == video_download) {
                String tag = ((String) view.getTag());
                if (tag.equals("download")) {
                    if (mConnectionDetector.isConnectingToInternet()) {
                        // Stops further taps on this holder's button so the same file is not
                        // enqueued twice. The next bind makes it clickable again.
                        video_download.setClickable(false);
                        initialVideoSetup(mTricks.get(getAdapterPosition()).name.replaceAll(" ", "") + ".mp4", mTricks.get(getAdapterPosition()).downloadlink);
                    } else {
                        mConnectionDetector.show_alert("Warning", "Something went wrong! Please try again later.", mActivity);
                    }
                } else if (tag.equals("play")) {
                    // Built again from this row's name because binds of other rows may have
                    // changed video_file_path since this row was bound.
                    video_file_path = mActivity.getExternalFilesDir("Downloaded Video").getAbsolutePath() + File.separator + mTricks.get(getAdapterPosition()).name.replaceAll(" ", "") + ".mp4";
                    show_video();
                }
            } else {
                // The check sets video_file_path for this row before show_video reads it.
                if (checkVideoFileIsExistOrNot(mTricks.get(getAdapterPosition()).name.replaceAll(" ", "") + ".mp4")) {
                    show_video();

                } else {
                    if (mConnectionDetector.isConnectingToInternet()) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(mTricks.get(getAdapterPosition()).youtubelink));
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
     * Ensures the download directory exists, stores the full path for filename in video_file_path
     * and returns whether the file is present.
     */
    private Boolean checkVideoFileIsExistOrNot(String filename) {
        File mainDirectoryPathFile = mActivity.getExternalFilesDir("Downloaded Video");

        Log.i("external file path", mainDirectoryPathFile.getAbsolutePath());

        if (!mainDirectoryPathFile.exists()) {
            mainDirectoryPathFile.mkdirs();
        }
        video_file_path = mainDirectoryPathFile.getAbsolutePath() + File.separator + filename;
        Log.e("video_file_path", video_file_path);
        File file_path = new File(video_file_path);
        if (!file_path.exists()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Remembers the name and link, then downloads only when the file is absent and a connection is
     * reported; an existing file is played right away.
     */
    private void initialVideoSetup(String filename, String downloadlink) {
        video_name = filename;
        video_url = downloadlink;

        File mainDirectoryPathFile = mActivity.getExternalFilesDir("Downloaded Video");

        Log.i("external file path", mainDirectoryPathFile.getAbsolutePath());

        if (!mainDirectoryPathFile.exists()) {
            mainDirectoryPathFile.mkdirs();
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



    @SuppressLint("NewApi")
    private void downloadVideo(String video_url, String video_name) {
        try {
            mgr = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(video_url);
            DownloadManager.Request req = new DownloadManager.Request(uri);
            req.setTitle(video_name);

            File mainDirectoryPathFile = mActivity.getExternalFilesDir("Downloaded Video");

            Log.i("external file path", mainDirectoryPathFile.getAbsolutePath());

            if (!mainDirectoryPathFile.exists()) {
                mainDirectoryPathFile.mkdirs();
            }
            // The saved name and directory must equal what checkVideoFileIsExistOrNot builds, or
            // the row would keep its download icon after the file arrives.
            req.setDestinationInExternalFilesDir(mActivity, "Downloaded Video", video_name);
            downloadId = mgr.enqueue(req);
            Toast.makeText(mActivity, "Download Started.",Toast.LENGTH_LONG).show();

        } catch (IllegalStateException e) {
            Toast.makeText(mActivity, "Something went wrong! Please try again later.",Toast.LENGTH_SHORT).show();
        }
    }

    private void show_video() {
        Intent videoIntent = new Intent(mActivity, VideoViewActivity.class);
        videoIntent.putExtra("video_file_path", video_file_path);
        mActivity.startActivity(videoIntent);
    }

    private BroadcastReceiver onEvent=new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent i) {
            if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(i.getAction())){
                if (downloadCancel) {
                    Toast.makeText(ctxt, "Download Canceled.",Toast.LENGTH_LONG).show();
                } else {
                    // Rebinding every row makes each one look for its file again, so completed
                    // videos switch to the play icon.
                    notifyDataSetChanged();
                    Toast.makeText(ctxt, "Download Completed.",Toast.LENGTH_LONG).show();
                }
            }else if (!DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(i.getAction())) {
                Toast.makeText(ctxt, "Download failed!",Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        IntentFilter f= new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        f.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        f.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Each attach registers the receiver and each detach unregisters it; unregistering one
        // that is not registered throws IllegalArgumentException.
        mActivity.registerReceiver(onEvent,f);
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mActivity.unregisterReceiver(onEvent);
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
