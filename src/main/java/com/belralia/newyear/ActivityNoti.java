/*
 * Shows one stored notification's image full screen and lets the user favorite it, save it to a
 * device folder, or share it. onCreate reads the notification id from the intent, loads that row,
 * has Glide show the image, and reveals the action buttons only once the image has loaded. Saving
 * runs Async_download, which writes to external storage and registers the file with MediaStore.
 * Sharing reuses a saved copy when one exists; otherwise it downloads first through
 * Async_download_share on API 26 and up, or Async_download_share_bel_v8 below that. The whatsimg
 * field is set by a click handler and read later in a task's onPostExecute, and liking or sharing
 * also sends a GET through MyTasks.
 */
package com.belralia.newyear;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.belralia.newyear.data.GlobalVariable;
import com.belralia.newyear.data.PermissionUtil;
import com.example.util.Tools;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.favorite.DatabaseHandler;
import com.example.favorite.FavDatabaseHandler;
import com.example.favorite.Noti;
import com.example.favorite.NotiDatabaseHandler;
import com.example.favorite.Pojo;
import com.example.util.Constant;
import com.example.util.GlideApp;
import com.example.util.JsonUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.like.LikeButton;
import com.like.OnLikeListener;

import es.dmoral.toasty.Toasty;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class ActivityNoti extends AppCompatActivity {

    public TextView name;
    public TextView text_sms;
    public ImageView image,imageView,bt_download,bt_edit,bt_share,bt_shares,bt_whatsapp,bt_whatsapps,bt_more,bt_copy;
    private View mPlayBtnView;
    DatabaseHandler dbmain;
    public FavDatabaseHandler favdb;
    /**
     * Holds the name of the last file a download task wrote; getImageContent reads it as
     * DISPLAY_NAME, so it must be called only after a download has set it.
     */
    private String fileName;
    private GlobalVariable global;
    /**
     * A non-null value selects the interstitial-then-ActivityMain path in onBackPressed; null
     * keeps the default back behaviour.
     */
    private String from;
    private int noti_id;
    private int not_type;
    /**
     * 1 for the single-package share button and 0 for the general share button. It is read in the
     * share tasks' onPostExecute, so its value when the download finishes is the one used, not
     * necessarily the value when that task started.
     */
    private int whatsimg;
    private AdView mAdView;
    /**
     * Null until an interstitial loads, and set back to null after it is dismissed or fails to
     * show; onBackPressed tests this field.
     */
    private InterstitialAd interstitialAd;
    private ActionBar actionBar;
    NotiDatabaseHandler db;
    private int currentapiVersion;
    /**
     * Hidden at start and shown only while a download task runs. Each task hides it again in
     * onPostExecute on both success and failure.
     */
    private ProgressBar progress_bar_progress_wallpaper;
    private String TEST_URL;
    private static final String TAG = "Splashscreen";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti);
        // Initialization is started with an empty completion listener, and the ad requests below
        // do not wait for it to finish.
        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
        LinearLayout linear = findViewById(R.id.image_layout);
        progress_bar_progress_wallpaper = findViewById(R.id.progress_bar_progress_wallpaper);
        progress_bar_progress_wallpaper.setVisibility(View.GONE);
        final Intent intent = getIntent();
        // Falls back to id 1 when the intent carries no "notid" extra.
        noti_id = intent.getIntExtra("notid", 1);
        from = intent.getStringExtra("from");
        db = new NotiDatabaseHandler(getApplicationContext());
        dbmain = new DatabaseHandler(getApplicationContext());
        favdb = new FavDatabaseHandler(getApplicationContext());
        currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // Every later use reads element 0, so this id must have at least one row; on an empty list
        // get(0) throws IndexOutOfBoundsException and onCreate stops there.
        final List<Noti> notifi = db.getNotiRow(noti_id);
        db.updatestatus(noti_id);
        linear.setVisibility(View.VISIBLE);
        dbmain.getcatname(notifi.get(0).getPCatid());
        PhotoView Img_noti = findViewById(R.id.imgDisplay);
        LikeButton bnt_like = findViewById(R.id.bt_likes);
        ImageView bt_dwnld = findViewById(R.id.bt_downloads);
        ImageView bt_shr = findViewById(R.id.bt_shares);
        ImageView bt_wts = findViewById(R.id.bt_whatsapps);
        LinearLayout buttons = findViewById(R.id.buttons);
        // The buttons stay hidden until onResourceReady fires. If the image never loads, none of
        // the save, share or like actions can be reached.
        buttons.setVisibility(View.GONE);
        // The same URL is handed to the download tasks. Their last path segment becomes the saved
        // file name, so a stored filename "abc.gif" is saved as "abc.gif".
        String path = "https://greetings.example/upload/" + notifi.get(0).getPFilename();
        GlideApp.with(this)
                .load(path)
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.ic_image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("TAG", "Error loading image", e);
                        Toasty.error(ActivityNoti.this, "Connection error, Unable to Download image", Toast.LENGTH_SHORT,true).show();
                        // Returning false lets Glide go on and show the error drawable in the
                        // view.
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Image loaded, show the action buttons
                        buttons.setVisibility(View.VISIBLE);
                        // Returning false leaves Glide to put the drawable into the PhotoView
                        // itself.
                        return false;
                    }
                })
                .into(Img_noti);

        // No favorite row means not liked. A row whose id matches the item id means liked. A row
        // with a different id leaves the button in its layout default.
        List<Pojo> fav= favdb.getFavRow(notifi.get(0).getPItemid());
        if (fav.size() == 0) {
            bnt_like.setLiked(false);
        } else if (fav.get(0).getPId() == notifi.get(0).getPItemid()) {
            bnt_like.setLiked(true);
        }
        bnt_like.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                Constant.APP_COUNT++;
                favdb.AddtoFavorite(new Pojo(notifi.get(0).getPItemid(), notifi.get(0).getPFilename(), notifi.get(0).getPCatid()));
                Toasty.info(ActivityNoti.this, getResources().getString(R.string.addfav), Toast.LENGTH_SHORT,true).show();
                if (JsonUtils.isNetworkAvailable(ActivityNoti.this)) {
                    // The server call is sent only when a network is available, and MyTasks
                    // discards the response, so a failed request goes unnoticed.
                    new MyTasks().execute("https://greetings.example/and-like.php?item_id="+notifi.get(0).getPItemid());
                }
            }
            @Override
            public void unLiked(LikeButton likeButton) {
                // RemoveFav takes the item id as a string, so the int id is converted first.
                String id = Integer.toString(notifi.get(0).getPItemid());
                favdb.RemoveFav(id);
                Toasty.info(ActivityNoti.this, getResources().getString(R.string.remfav), Toast.LENGTH_SHORT,true).show();
            }
        });
        bt_dwnld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when PermissionUtil.checkPer returns false.
                if (PermissionUtil.checkPer(ActivityNoti.this)) {
                    final String imageid = notifi.get(0).getPFilename();
                    File sdCard = Environment.getExternalStorageDirectory();
                    // This is the same location Async_download writes to: storage root, then the
                    // folder_name string, then the stored filename. The exists() check below
                    // therefore detects an earlier save.
                    String yourFilePath = sdCard.getAbsolutePath() + "/" + getString(R.string.folder_name) + "/" + imageid + "";
                    File file = new File(yourFilePath);
                    // An existing file is reported as already downloaded and is not fetched again.
                    if (file.exists()) {
                        Toasty.error(ActivityNoti.this, ActivityNoti.this.getResources().getString(R.string.img_already_downloaded), Toast.LENGTH_SHORT,true).show();
                    } else {
                        new Async_download().execute("https://greetings.example/upload/" + notifi.get(0).getPFilename());
                    }
                }
            }
        });
        bt_wts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the permission check, so the value changes even when the action then
                // does nothing.
                whatsimg = 1;
                if (PermissionUtil.checkPer(ActivityNoti.this)) {
                    Constant.APP_COUNT++;
                    final String imageid = notifi.get(0).getPFilename();
                    File sdCard = Environment.getExternalStorageDirectory();
                    File file = new File(sdCard.getAbsolutePath() + "/" + getString(R.string.folder_name) + "/" + imageid + "");
                    // A copy saved earlier is shared directly, without a network fetch.
                    if (file.exists()) {
                        String msg = "Download App: " + getString(R.string.app_name) + " \n" + getString(R.string.app_link);
                        if (currentapiVersion >= android.os.Build.VERSION_CODES.O) {
                            Uri uri = FileProvider.getUriForFile(
                                    ActivityNoti.this,
                                    ActivityNoti.this.getString(R.string.file_provider),
                                    file);
                            // getUriForFile throws IllegalArgumentException for a file outside the
                            // provider's configured paths instead of returning null, so this check
                            // does not cover that case.
                            if (uri != null) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                if (!TextUtils.isEmpty(msg))
                                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                                // Only this button's handler pins the intent to a single package;
                                // the general share button at 237 builds the same intent without
                                // setPackage.
                                if (whatsimg == 1) {
                                    intent.setPackage("com.whatsapp");
                                }
                                intent.setType("image/*");
                                String title = ActivityNoti.this.getString(R.string.chooser_title);
                                ActivityNoti.this.startActivity(Intent.createChooser(intent, title));
                            }
                        } else {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/gif");
                            if (!TextUtils.isEmpty(msg))
                                intent.putExtra(Intent.EXTRA_TEXT, msg);
                            if (whatsimg == 1) {
                                intent.setPackage("com.whatsapp");
                            }
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityNoti.this, getString(R.string.file_provider), file));
                            ActivityNoti.this.startActivity(Intent.createChooser(intent, "Share Image"));
                        }
                        // Shown right after the chooser is started, in both API branches.
                        Toasty.warning(ActivityNoti.this, "Please wait...", Toast.LENGTH_SHORT,true).show();
                    } else {
                        // No saved copy, so one is downloaded first. On API 26+ it goes to a cache
                        // file. Below that it goes to the same external folder as Save, where the
                        // exists() check above will find it next time.
                        if (currentapiVersion >= android.os.Build.VERSION_CODES.O)
                            new Async_download_share().execute("https://greetings.example/upload/" + notifi.get(0).getPFilename());
                        else
                            new Async_download_share_bel_v8().execute("https://greetings.example/upload/" + notifi.get(0).getPFilename());
                    }
                    // The share ping is sent whether or not the user completes the share, and it
                    // runs alongside any download started just above.
                    if (JsonUtils.isNetworkAvailable(ActivityNoti.this)) {
                        new MyTasks().execute("https://greetings.example/and-share.php?item_id="+notifi.get(0).getPItemid());
                    }
                }
            }
        });
        bt_shr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set to 0, so a download started below also shares without restricting the
                // package.
                whatsimg = 0;
                if (PermissionUtil.checkPer(ActivityNoti.this)) {
                    final String imageid = notifi.get(0).getPFilename();
                    File sdCard = Environment.getExternalStorageDirectory();
                    File file = new File(sdCard.getAbsolutePath() + "/" + getString(R.string.folder_name) + "/" + imageid + "");
                    if (file.exists()) {
                        String msg = "Download App: " + getString(R.string.app_name) + " \n" + getString(R.string.app_link);
                        if (currentapiVersion >= android.os.Build.VERSION_CODES.O) {
                            Uri uri = FileProvider.getUriForFile(
                                    ActivityNoti.this,
                                    ActivityNoti.this.getString(R.string.file_provider),
                                    file);
                            if (uri != null) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                if (!TextUtils.isEmpty(msg))
                                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                                intent.setType("image/*");
                                String title = ActivityNoti.this.getString(R.string.chooser_title);
                                ActivityNoti.this.startActivity(Intent.createChooser(intent, title));
                            }
                        } else {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/gif");
                            if (!TextUtils.isEmpty(msg))
                                intent.putExtra(Intent.EXTRA_TEXT, msg);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityNoti.this, getString(R.string.file_provider), file));
                            ActivityNoti.this.startActivity(Intent.createChooser(intent, "Share Image"));
                        }
                        Toasty.warning(ActivityNoti.this, "Please wait...", Toast.LENGTH_SHORT,true).show();
                    } else {
                        if (currentapiVersion >= android.os.Build.VERSION_CODES.O)
                            new Async_download_share().execute("https://greetings.example/upload/" + notifi.get(0).getPFilename());
                        else
                            new Async_download_share_bel_v8().execute("https://greetings.example/upload/" + notifi.get(0).getPFilename());
                    }
                    if (JsonUtils.isNetworkAvailable(ActivityNoti.this)) {
                        new MyTasks().execute("https://greetings.example/and-share.php?item_id="+notifi.get(0).getPItemid());
                    }
                }
            }
        });
        // The banner ad loads here, and loadAd preloads the interstitial that onBackPressed may
        // show.
        mAdView = findViewById(R.id.mAdViews);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        loadAd();
        Tools.systemBarLolipop(this);
    }
    public void initToolbar() {
        // Installs the layout toolbar as the action bar, so its home button reaches
        // onOptionsItemSelected as android.R.id.home.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is routed through onBackPressed, so up and back follow the same ad and
        // navigation logic.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        // With a "from" extra, back returns to ActivityMain. When an interstitial is loaded, the
        // navigation happens in its onAdDismissedFullScreenContent callback instead of here.
        if (from != null) {
            if (interstitialAd != null) {
                // If the ad fails to show, its callback only clears the field without navigating.
                // A second back press then takes the direct path to ActivityMain.
                interstitialAd.show(ActivityNoti.this);
            } else {
                Intent intent = new Intent(ActivityNoti.this, ActivityMain.class);
                // CLEAR_TOP removes any activities stacked above an existing ActivityMain instead
                // of adding a new one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Used below API 26. It downloads the image into the public folder under its URL file name,
     * then opens a share chooser for that file with type "image/gif".
     */
    private class Async_download_share_bel_v8 extends AsyncTask<String, String, String> {
        URL myFileUrl;
        File file;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_bar_progress_wallpaper.setVisibility(View.VISIBLE);
            Toasty.info(ActivityNoti.this, ActivityNoti.this.getString(R.string.plzwait), Toast.LENGTH_SHORT,true).show();
        }
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                myFileUrl = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                String path = myFileUrl.getPath();
                // Keeps the text after the last slash: the path "/upload/abc.gif" gives "abc.gif".
                String idStr = path.substring(path.lastIndexOf('/') + 1);
                File sdCard = Environment.getExternalStorageDirectory();
                File createfolder = new File(sdCard.getAbsolutePath() + "/" + getString(R.string.folder_name) + "/");
                // The result of mkdirs is not checked. If the folder cannot be created, the
                // FileOutputStream constructor throws, and the catch handles it as a failed
                // download.
                createfolder.mkdirs();
                fileName = idStr;
                file = new File(createfolder, fileName);
                InputStream input = new BufferedInputStream(conection.getInputStream());
                OutputStream output = new FileOutputStream(file);
                // Copies in 1 KB chunks, publishing progress after each chunk read.
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Content length is unknown (-1) when the server does not send it
                    if (lenghtOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // A download that broke off leaves no partial file, which would later pass for a
                // finished one.
                if (file != null) file.delete();
                file = null;
            }
            return null;
        }
        protected void onProgressUpdate(String... progress) {
            // Progress is carried as a String because the task's progress type is String; it is
            // parsed back into an int percentage here.
            int progressInt = Integer.parseInt(progress[0]);
            progress_bar_progress_wallpaper.setProgress(progressInt);
        }
        @Override
        protected void onPostExecute(String file_url) {
            // file is set only once doInBackground reaches the point of creating it, and is null
            // again when the download failed; then no share is started.
            if (file != null) {
                String mString = "Download App: " + getString(R.string.app_name) + " \n" + getString(R.string.app_link);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/gif");
                if (whatsimg==1){
                    intent.setPackage("com.whatsapp");
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority must match this app's FileProvider declaration, and that
                // provider's paths must include this external folder, or getUriForFile throws here
                // on the main thread.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityNoti.this, getString(R.string.file_provider), file));
                intent.putExtra(Intent.EXTRA_TEXT, mString);
                ActivityNoti.this.startActivity(Intent.createChooser(intent, "Share Image"));
            } else {
                Toasty.error(ActivityNoti.this, "Connection error, Unable to Download image", Toast.LENGTH_SHORT,true).show();
            }
            progress_bar_progress_wallpaper.setVisibility(View.GONE);
        }
    }

    /**
     * BUCKET_ID is the hash of the file's lower-cased full path, and size and _data come from
     * that file. The MIME type is always "image/jpg", whatever the file actually holds.
     */
    public ContentValues getImageContent(File file) {
        // DISPLAY_NAME comes from the fileName field rather than file.getName(). This relies on a
        // download task having set fileName before this runs.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, getString(R.string.folder_name));
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "App Image");
        // DATE_ADDED is in seconds, so milliseconds are divided by 1000: 5432 ms becomes 5.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, file.toString()
                .toLowerCase().hashCode());
        // This is the lower-cased file name, not the folder name: "ABC.gif" becomes "abc.gif".
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file
                .getName().toLowerCase());
        // Raw column names are used for size and path. Both are read from the file as it is now,
        // so the file must be fully written first.
        values.put("_size", file.length());
        values.put("_data", file.getAbsolutePath());
        return values;
    }
    /**
     * Used on API 26 and up. It downloads into the app's cache directory under one fixed name,
     * then shares it through a FileProvider content URI. Each run overwrites the previous shared
     * image.
     */
    private class Async_download_share extends AsyncTask<String, String, String> {
        URL myFileUrl;
        File file;
        Uri contentUri;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toasty.info(ActivityNoti.this, ActivityNoti.this.getString(R.string.plzwait), Toast.LENGTH_SHORT,true).show();
            progress_bar_progress_wallpaper.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                myFileUrl = new URL(f_url[0]);

                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();

                File sharedImagesDirectory = new File(ActivityNoti.this.getCacheDir(), "shared_image/");
                // mkdirs returns false both when the folder already exists and when creation
                // fails. Both branches only log, and a missing folder surfaces later as an
                // exception.
                if (!sharedImagesDirectory.mkdirs()){
                    Log.i(TAG, "New path created");
                }else{
                    Log.i(TAG, "New path created");
                }
                String filename=sharedImagesDirectory+"/image_to_share.gif";
                // Opening and closing the target once creates or empties it before the download
                // stream is opened. The File at 447 names the same path.
                OutputStream fOutStream = new FileOutputStream(filename);
                fOutStream.close();
                file = new File(sharedImagesDirectory, "image_to_share.gif");
                InputStream input = new BufferedInputStream(conection.getInputStream());
                OutputStream output = new FileOutputStream(file);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Content length is unknown (-1) when the server does not send it
                    if (lenghtOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                // The content URI is taken only after the whole file is written, so contentUri
                // stays null on any failure and onPostExecute then reports it instead of sharing.
                // The authority string must match a FileProvider declared for this app whose paths
                // cover the cache folder, or getUriForFile throws and the same happens.
                contentUri = FileProvider.getUriForFile(
                        ActivityNoti.this,
                        ActivityNoti.this.getString(R.string.file_provider),
                        file);
            } catch (Exception e) {

            }
            // The returned value is unused; onPostExecute decides success from contentUri alone.
            return null;
        }
        protected void onProgressUpdate(String... progress) {
            // The percentage string from publishProgress is parsed back for the bar, as in the
            // other tasks.
            int progressInt = Integer.parseInt(progress[0]);
            progress_bar_progress_wallpaper.setProgress(progressInt);
        }
        @Override
        protected void onPostExecute(String file_url) {
            if (contentUri != null) {
                String msg= "Download App: " + getString(R.string.app_name) + " \n" + getString(R.string.app_link);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // temp permission for receiving app to read this file
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // NEW_TASK lets the chooser start as a separate task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Add the URI to the Intent.
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                if(!TextUtils.isEmpty(msg))
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                // whatsimg is read now, after the download, so it reflects the most recent button
                // press.
                if (whatsimg == 1) {
                    intent.setPackage("com.whatsapp");
                }
                intent.setType("image/*");
                String title = ActivityNoti.this.getString(R.string.chooser_title);
                ActivityNoti.this.startActivity(Intent.createChooser(intent, title));
            } else {
                Toasty.error(ActivityNoti.this, "Connection error, Unable to Download image", Toast.LENGTH_SHORT,true).show();
            }
            // The bar is hidden on both outcomes so it does not stay on screen after a failure.
            progress_bar_progress_wallpaper.setVisibility(View.GONE);
        }
    }
    /**
     * Saves the image under its URL file name in the public folder, then inserts a MediaStore row
     * so the file is listed as an image.
     */
    private class Async_download extends AsyncTask<String, String, String> {
        URL myFileUrl;
        File file;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toasty.info(ActivityNoti.this, ActivityNoti.this.getString(R.string.plzwait), Toast.LENGTH_SHORT,true).show();
            progress_bar_progress_wallpaper.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                myFileUrl = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                String path = myFileUrl.getPath();
                String idStr = path.substring(path.lastIndexOf('/') + 1);
                File sdCard = Environment.getExternalStorageDirectory();
                File createfolder = new File(sdCard.getAbsolutePath() + "/" + getString(R.string.folder_name) + "/");
                createfolder.mkdirs();
                // fileName is written on the background thread and read by getImageContent in
                // onPostExecute. AsyncTask runs doInBackground before onPostExecute and makes its
                // writes visible there.
                fileName = idStr;
                file = new File(createfolder, fileName);
                InputStream input = new BufferedInputStream(conection.getInputStream());
                OutputStream output = new FileOutputStream(file);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Content length is unknown (-1) when the server does not send it
                    if (lenghtOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // A download that broke off leaves no partial file, which would later pass for a
                // finished one.
                if (file != null) file.delete();
                file = null;
            }
            return null;
        }
        protected void onProgressUpdate(String... progress) {
            int progressInt = Integer.parseInt(progress[0]);
            progress_bar_progress_wallpaper.setProgress(progressInt);
        }
        @Override
        protected void onPostExecute(String file_url) {
            // file is null when the download failed
            if (file != null) {
                // The Uri returned by insert is not kept; the file on disk and the MediaStore row
                // are the only results.
                ContentValues image = getImageContent(file);
                getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
                Toasty.success(ActivityNoti.this, "Saved Succesfully in " + getString(R.string.folder_name) + " Folder", Toast.LENGTH_SHORT,true).show();
            } else {
                Toasty.error(ActivityNoti.this, "Connection error, Unable to Download image", Toast.LENGTH_SHORT,true).show();
            }
            progress_bar_progress_wallpaper.setVisibility(View.GONE);
        }
    }
    /**
     * Requests one interstitial with the unit id from resources. The callbacks below store it,
     * clear it, and navigate when it is dismissed.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        InterstitialAd.load(ActivityNoti.this, getResources().getString(R.string.admob_intr_publisher_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The parameter shadows the field, so the field is assigned through
                        // ActivityNoti.this.
                        ActivityNoti.this.interstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The field is cleared so onBackPressed no longer finds this ad,
                                // and the activity then leaves for ActivityMain.
                                ActivityNoti.this.interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                                Intent intent = new Intent(ActivityNoti.this, ActivityMain.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Only the field is cleared here, with no navigation; the next
                                // back press takes the direct path in onBackPressed.
                                ActivityNoti.this.interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        // No parameter shadows the field in this callback, so the plain name
                        // refers to the activity's field, which stays null.
                        interstitialAd = null;
                    }
                });
    }
    /**
     * Sends a GET to the given URL on a background thread through JsonUtils.getJSONString and
     * ignores the response. It is used as a fire-and-forget like or share ping.
     */
    private class MyTasks extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            // Only the first URL is used; any further parameters are ignored.
            return JsonUtils.getJSONString(params[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            // The result is passed to the base class only and is not otherwise used.
            super.onPostExecute(result);
        }
    }
}
