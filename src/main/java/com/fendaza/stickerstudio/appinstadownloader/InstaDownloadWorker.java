/*
 * Background job that turns a copied post link into saved media files. doWork strips the link's
 * query string, appends "?__a=1" and passes that URL to ApiClient.fetch, along with
 * responseCallback and a string built from the stored user and session ids. The callback maps the
 * JSON reply through Gson into ResponseModel and calls enqueueMediaDownload once for each photo or
 * video it finds. A link that cannot be parsed raises a low-importance notification and fails the
 * job; in every other case the job reports success, whatever the fetch does.
 */
package com.fendaza.stickerstudio.appinstadownloader;

import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.appinstadownloader.models.DisplayResource;
import com.fendaza.stickerstudio.appinstadownloader.models.Edge;
import com.fendaza.stickerstudio.appinstadownloader.models.EdgeSidecarToChildren;
import com.fendaza.stickerstudio.appinstadownloader.models.ResponseModel;

import java.io.File;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.observers.DisposableObserver;
import unnamed.ApiClient;
import unnamed.DownloadHelper;
import unnamed.NetworkUtils;
import unnamed.PrefsManager;
import unnamed.StatusFolders;

public class InstaDownloadWorker extends Worker {

    public String instagramDownloadDir = "/Sticker Studio Downloads/Instagram/";
    /**
     * Application context, kept because it outlives this worker; the system services, the prefs
     * and the callback's downloads all use it.
     */
    private final Context appContext;



    public InstaDownloadWorker(Context context, WorkerParameters workerParams){
        super(context,workerParams);
        this.appContext = getApplicationContext();
    }



    public static String getImageFileName(String url) {
        String fileName;
        try {
            fileName = new File(new URL(url).getPath()).getName();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            fileName = System.currentTimeMillis() + ".jpg";
        }
        return fileName;
    }

    /**
     * Same as getImageFileName, but the fallback name ends in ".mp4".
     */
    public static String getVideoFileName(String url) {
        String fileName;
        try {
            fileName = new File(new URL(url).getPath()).getName();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            fileName = System.currentTimeMillis() + ".mp4";
        }
        return fileName;
    }

   /**
    * Queues one system download of mediaUrl to StatusFolders.downloadDir/filename, using filename
    * as the notification title. The download manager does the transfer, and its notification stays
    * visible after completion.
    */
   public static void enqueueMediaDownload(final String mediaUrl, final String dirPath, final Context context,final String filename) {
        DownloadHelper.init();
        Uri uri = Uri.parse(mediaUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Either mobile data or Wi-Fi may carry the transfer.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(filename);
        request.setVisibleInDownloadsUi(true);
        // The download manager has the finished file indexed by the media scanner.
        request.allowScanningByMediaScanner();
        // From Android 10 on, setDestinationInExternalPublicDir takes only the standard folders, so
        // the app's own folder is given as a file Uri.
        request.setDestinationUri(Uri.fromFile(new File(StatusFolders.downloadDir, filename)));
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
        // Asks the media scanner to index the destination path; the empty listener ignores the
        // outcome.
        MediaScannerConnection.scanFile(context,
                new String[]{new File(StatusFolders.downloadDir, filename).getAbsolutePath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }


    /**
     * Held as a field, so every reply goes through the same observer, which reaches this worker's
     * appContext and instagramDownloadDir. Any exception while mapping or walking the reply is
     * caught at the end of onNext, and that stops the downloads still left for that reply.
     */
    private final DisposableObserver<JsonObject> responseCallback = new DisposableObserver<JsonObject>() {

        @Override
        public void onNext(JsonObject response) {
            try {
                Type responseType = new TypeToken<ResponseModel>() {
                }.getType();
                ResponseModel responseModel = new Gson().fromJson(response.toString(), responseType);
                EdgeSidecarToChildren edgeSidecarToChildren = responseModel.getGraphql().getShortcode_media().getEdge_sidecar_to_children();
                // A sidecar is present only when the post holds several items, so each child edge
                // becomes its own download, in the order of the edge list.
                if (edgeSidecarToChildren != null) {
                    List<Edge> edgeList = edgeSidecarToChildren.getEdges();
                    for (int i=0; i<edgeList.size();i++) {
                        if (edgeList.get(i).getNode().isIs_video()){
                            String videoUrl = edgeList.get(i).getNode().getVideo_url();
                            enqueueMediaDownload(videoUrl, instagramDownloadDir, appContext,getVideoFileName(videoUrl));
                        }
                        else{
                            // Uses the src of the last display resource; an empty list makes
                            // size() - 1 equal -1, and the resulting exception skips this edge and
                            // all later ones.
                            String imageUrl = edgeList.get(i).getNode().getDisplay_resources().get(edgeList.get(i).getNode().getDisplay_resources().size() - 1).getSrc();
                            enqueueMediaDownload(imageUrl, instagramDownloadDir, appContext,getImageFileName(imageUrl));
                        }
                    }
                }
                else{
                    // Single-item post: the shortcode_media itself holds the video flag and URLs.
                    if (responseModel.getGraphql().getShortcode_media().isIs_video()){
                        String videoUrl = responseModel.getGraphql().getShortcode_media().getVideo_url();
                        enqueueMediaDownload(videoUrl, instagramDownloadDir, appContext,getVideoFileName(videoUrl));
                    }
                    else{
                        String imageUrl = responseModel.getGraphql().getShortcode_media().getDisplay_resources().get(responseModel.getGraphql().getShortcode_media().getDisplay_resources().size() - 1).getSrc();
                        enqueueMediaDownload(imageUrl, instagramDownloadDir, appContext,getImageFileName(imageUrl));
                    }
                }
            } catch (Exception e) {
               e.printStackTrace();
            }
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }
    };



    @Override
    public Result doWork() {
        // With no "url" input this is null; new URI(null) then throws and lands in the
        // invalid-link branch below.
        String url = this.getInputData().getString("url");

        if (ApiClient.instance == null) {
            ApiClient.instance = new ApiClient();
        }
        // One ApiClient is created lazily and shared through the static instance by every run of
        // this worker.
        ApiClient apiClient = ApiClient.instance;

        String postUrl;
        try {
            URI uri = new URI(url);
            URI newUri = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment());
            postUrl = newUri.toString();
        } catch (Exception e) {
            e.printStackTrace();
            NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = appContext.getString(R.string.insta_download_notification_channel_id);
            final String channelName = appContext.getString(R.string.insta_download_notification_channel_name);

            // Create the NotificationChannel, but only on API 26+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder notificationBuilder;
            notificationBuilder = new NotificationCompat.Builder(appContext, channelId);
            notificationBuilder.setContentTitle("Instagram download failed!");
            notificationBuilder.setContentText("Copied link is invalid.");
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

            // The fixed id 1 makes each new failure replace the previous failure notice.
            notificationManager.notify(1, notificationBuilder.build());

            return Result.failure();
        }

        String mediaInfoUrl = postUrl + "?__a=1";

        try {
            // Without network the fetch is skipped, yet the job still returns success.
            if (NetworkUtils.isNetworkAvailable(appContext) && apiClient != null) {
                // Missing prefs give empty values, for example "ds_user_id=; sessionid=".
                apiClient.fetch(responseCallback, mediaInfoUrl,
                        "ds_user_id=" + PrefsManager.getInstance(appContext).prefs.getString("user_id", "") + "; " +
                                "sessionid=" + PrefsManager.getInstance(appContext).prefs.getString("session_id", "")
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Result.success();
    }
}
