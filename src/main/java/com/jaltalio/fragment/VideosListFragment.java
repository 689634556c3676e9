/*
 * Shows the list of videos parsed from the JSON document that the app caches as text in
 * Store_pref, and hands each row to MyVideosRecyclerViewAdapter. onCreateView uses the cached text
 * when present. Otherwise, if online, it starts getDataApi, which downloads the document off the
 * main thread and builds the list in onPostExecute. A successful parse stores the whole Data
 * document, so the combos and tricks screens can reuse it. A non-cancelable progress dialog stays
 * up while the fetch runs.
 */
package com.jaltalio.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltalio.PenSpinningApplication;
import com.jaltalio.R;
import com.jaltalio.adapater.MyVideosRecyclerViewAdapter;
import com.jaltalio.model.Data;
import com.jaltalio.util.ConnectionDetector;
import com.jaltalio.util.Store_pref;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class VideosListFragment extends Fragment {
    RecyclerView recyclerView;
    ProgressDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trick_item_list, container, false);

        getActivity().setTitle("Videos");

        // The dialog must exist before getDataApi runs, because onPreExecute shows it.
        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage("Loading...");
        mDialog.setCancelable(false);
        recyclerView = view.findViewById(R.id.list);

        // The network is used only when the cache is empty; a non-empty cache is never refreshed
        // from this screen.
        if (Store_pref.getInstance().get_data().equals("")) {
            if (ConnectionDetector.getInstance().isConnectingToInternet()) {
                new getDataApi().execute();
            } else {
                ConnectionDetector.getInstance().show_alert("Warning", "Something went wrong! Please try again later.", getActivity());
            }
        } else {
            String response = Store_pref.getInstance().get_data();
            if (response.length() > 0) {

                try {

                    Gson gson = new GsonBuilder().create();
                    Data mData = gson.fromJson(response, Data.class);

                    // Only the Videos list is taken from the document. The adapter parses each
                    // entry's rating as a float, so malformed ratings fail when rows are bound,
                    // not here.
                    ArrayList<Data.Videos> mVideosArrayList = mData.Videos;
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setAdapter(new MyVideosRecyclerViewAdapter(getActivity(), mVideosArrayList));

                } catch (Exception e) {
                    Log.e("login data parsing err", "" + e.getLocalizedMessage());
                    ConnectionDetector.getInstance().show_alert("Warning", "Something went wrong! Please try again later.", getActivity());
                    e.printStackTrace();
                }
            }
        }
        return view;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground, which runs on a
     * worker thread.
     */
    class getDataApi extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... uri) {

            // The endpoint comes from the API_URL string resource, read through the application so
            // that a fragment detached meanwhile does not matter.
            String Url = PenSpinningApplication.getApplicationContext.getResources().getString(R.string.API_URL);

            // Stays null on a failed request, which onPostExecute then handles as an error.
            String responseString = null;

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(Url);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();

                // BasicResponseHandler returns the body text for status codes below 300 and throws
                // HttpResponseException otherwise, which the ClientProtocolException catch
                // handles.
                responseString = httpClient.execute(httpGet, responseHandler);
                // Escapes bare ampersands but leaves existing entities alone. For example "a & b"
                // becomes "a &amp; b".
                responseString = responseString.replaceAll("&([^;]+(?!(?:\\w|;)))", "&amp;$1");

            } catch (ClientProtocolException e) {
                Log.e("Debug", "error: " + e.getMessage(), e);
                e.printStackTrace();
                responseString = null;
            } catch (IOException e) {
                Log.e("Debug", "error: " + e.getMessage(), e);
                e.printStackTrace();
                responseString = null;
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A fragment detached while the fetch ran (screen rotated or closed) has no activity
            // left to show the list or an alert in.
            if (!isAdded()) {
                return;
            }
            mDialog.dismiss();
            try {

                Gson gson = new GsonBuilder().create();
                // With a null result Gson returns null, so reading Videos throws and the catch
                // shows the alert.
                Data mData = gson.fromJson(result, Data.class);

                ArrayList<Data.Videos> mVideosArrayList = mData.Videos;
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(new MyVideosRecyclerViewAdapter(getActivity(), mVideosArrayList));
                // Only a body that parses is cached, so a failed fetch leaves the cache as it was
                // and a later visit fetches again.
                Store_pref.getInstance().set_data(result);

            } catch (Exception e) {
                Log.e("login data parsing err", "" + e.getLocalizedMessage());
                ConnectionDetector.getInstance().show_alert("Warning", "Something went wrong! Please try again later.", getActivity());
                e.printStackTrace();
            }
        }
    }
}
