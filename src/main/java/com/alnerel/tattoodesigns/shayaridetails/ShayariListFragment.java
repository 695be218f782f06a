/*
 * Shows a scrolling list of shayari entries for one category, or the saved favourites, in a
 * RecyclerView. Creating the view clears the list shared through MyApplication and loads rows from
 * the local CacheCleaner store on a background task. When a category has no stored rows, it
 * requests them from the server instead. Server responses are parsed on a second background task,
 * saved locally, appended to shayariList and pushed to the adapter. The pagingEnabled flag is
 * switched after each load and decides whether scrolling asks for the next page, while item clicks
 * share, copy, favourite or hand text back to ShayariActivity.
 */
package com.alnerel.tattoodesigns.shayaridetails;

import android.app.Dialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.ShayariData;
import com.android.objects.ShayariDataList;
import com.alnerel.tattoodesigns.MyApplication;
import com.alnerel.tattoodesigns.ShayariActivity;
import com.alnerel.tattoodesigns.adapters.ShayariAdapter;
import com.alnerel.tattoodesigns.api.ApiHelper;
import com.alnerel.tattoodesigns.cache.CacheCleaner;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.alnerel.tattoodesigns.dialogs.AppDialogs;
import com.alnerel.tattoodesigns.drawable.ProgressDrawable;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.BackgroundTask;
import com.alnerel.tattoodesigns.util.Logger;
import com.alnerel.tattoodesigns.util.RecyclerViewHelper;
import com.alnerel.tattoodesigns.util.ShareHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.writeshayarionphoto.R;

import cz.msebera.android.httpclient.Header;

import io.reactivex.annotations.Nullable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShayariListFragment extends Fragment {
    /**
     * Local store for shayari rows and favourite marks. It is created in onCreateView, so every
     * load and click path relies on the view having been created first.
     */
    private CacheCleaner dbHelper;
    /**
     * Shown when the list is empty. The click handler also reuses it as a scratch TextView: it
     * sets HTML titles on it and reads them back as plain text before sharing or returning them.
     */
    private TextView emptyText;
    private RecyclerView recyclerView;
    private ShayariAdapter adapter;
    private ImageLoader imageLoader;

    private String logTag = ShayariListFragment.class.getSimpleName();
    private Dialog progressDialog;

    /**
     * Taken from the "category_id" argument, or from ShareHelper when the argument is absent. The
     * value "-999" switches loading to the favourites list and turns off paging.
     */
    private String categoryId;
    private AsyncHttpClient httpClient;
    /**
     * Body of the last successful response. It is written in onSuccess, cleared in onFailure, and
     * read by the background step of loadFromResponse.
     */
    private String responseText;

    private Type responseType;
    private ShayariDataList responseData;

    private AppDialogs dialogHelper = new AppDialogs();
    /**
     * When true, tapping a row returns its text to the activity instead of opening the status
     * fragment for that index.
     */
    private boolean isSelect = false;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerViewHelper helper = RecyclerViewHelper.create(recyclerView);
            int childCount = recyclerView.getChildCount();
            int itemCount = helper.getItemCount();
            // Example: 8 rows attached, first visible position 12 and 25 items gives 8 + 12 = 20
            // >= 25 - 5, so the next page is requested. fetchFromServer turns paging off at once,
            // so later scroll events request nothing until the response has been handled.
            boolean shouldLoadMore = childCount + helper.findFirstVisiblePosition() >= itemCount - 5;
            if (shouldLoadMore && isPagingEnabled()) {
                fetchFromServer();
            }
        }
    };
    /**
     * Master list shared by every load path. Background tasks fill it, and updateItem changes it
     * by position on the main thread. The adapter receives it only through replaceItems in
     * updateView.
     */
    private ArrayList<ShayariData> shayariList = new ArrayList<ShayariData>();
    /**
     * Starts false and becomes true only after a load that may have more pages. While it is false,
     * scrolling never triggers a request.
     */
    private boolean pagingEnabled = false;

    public static String getFragmentTag() {
        return "ShayariListFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An explicit argument takes precedence. The ShareHelper fallback only runs when there are
        // no arguments or the key is missing.
        if (getArguments() != null && getArguments().containsKey("category_id")) {
            categoryId = getArguments().getString("category_id");
        } else {
            categoryId = ShareHelper.getShayariCategoryId(getActivity());
        }
        if (getArguments() != null && getArguments().containsKey("is_select")) {
            isSelect = getArguments().getBoolean("is_select", false);
        }
        Logger.logError(logTag, "category_id:" + categoryId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_shayari_list, container, false);
        dbHelper = new CacheCleaner(getActivity());
        initImageLoader();
        emptyText = (TextView) view.findViewById(R.id.imgNoMedia);
        emptyText.setVisibility(View.GONE);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_shayari);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.addOnScrollListener(scrollListener);
        adapter = new ShayariAdapter(getActivity(), imageLoader);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Clicks are routed by the id of the clicked view. The row's ShayariData travels as that
        // view's tag, and a click whose view has no tag does nothing.
        adapter.setOnItemClickListener((index, clickedView) -> {
            ShayariData tag = (ShayariData) clickedView.getTag();
            if (tag != null) {
                if (clickedView.getId() == R.id.img_share) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Html.fromHtml parses markup in the title. Reading getText().toString()
                        // back afterwards yields the text without tags, which is what gets shared.
                        emptyText.setText(Html.fromHtml(tag.title, Html.FROM_HTML_MODE_LEGACY)); // for 24 api and more
                    } else {
                        emptyText.setText(Html.fromHtml(tag.title)); // or for older api
                    }
                    if (getActivity() instanceof ShayariActivity) {
                        ((ShayariActivity) getActivity()).shareText(emptyText.getText().toString(), "");
                    }
                } else if (clickedView.getId() == R.id.img_share_whatup) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        emptyText.setText(Html.fromHtml(tag.title, Html.FROM_HTML_MODE_LEGACY)); // for 24 api and more
                    } else {
                        emptyText.setText(Html.fromHtml(tag.title)); // or for older api
                    }
                    if (getActivity() instanceof ShayariActivity) {
                        ((ShayariActivity) getActivity()).shareText(emptyText.getText().toString(), "com.whatsapp");
                    }
                } else if (clickedView.getId() == R.id.img_favourite) {
                    // Toggles the favourite mark. The in-memory flag and the stored record are
                    // both flipped, then updateItem redraws only that row.
                    if (dbHelper.isFavourite(tag)) {
                        tag.is_favourite = false;
                        dbHelper.removeFavourite(tag);
                    } else {
                        tag.is_favourite = true;
                        dbHelper.addFavourite(tag);
                    }
                    updateItem(index, tag);
                } else if (clickedView.getId() == R.id.img_copy_to_clipboard) {
                    try {
                        ClipboardManager clipboard = (ClipboardManager) getActivity()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the raw title, markup included, unlike the share and edit paths,
                        // which strip it through emptyText first.
                        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.message), tag.title));
                        Toast.makeText(
                                getActivity(),
                                getString(R.string.msg_caption_copied),
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if (clickedView.getId() == R.id.img_edit_shayari) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        emptyText.setText(Html.fromHtml(tag.title, Html.FROM_HTML_MODE_LEGACY)); // for 24 api and more
                    } else {
                        emptyText.setText(Html.fromHtml(tag.title)); // or for older api
                    }
                    if (getActivity() instanceof ShayariActivity) {
                        ((ShayariActivity) getActivity()).finishWithShayari(emptyText.getText().toString());
                    }
                } else if (clickedView.getId() == R.id.lay_my_shayari) {
                    try {
                        if (isSelect) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                emptyText.setText(Html.fromHtml(tag.title, Html.FROM_HTML_MODE_LEGACY)); // for 24 api and more
                            } else {
                                emptyText.setText(Html.fromHtml(tag.title)); // or for older api
                            }
                            if (getActivity() instanceof ShayariActivity) {
                                ((ShayariActivity) getActivity()).finishWithShayari(emptyText.getText().toString());
                            }
                        } else {
                            if (getActivity() instanceof ShayariActivity) {
                                ((ShayariActivity) getActivity()).openStatusFragment(index);
                            }
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        });
        // Chooses the message shown when the list is empty; updateView repeats the same choice on
        // every refresh.
        if (categoryId != null && categoryId.equalsIgnoreCase("-999")) {
            emptyText.setText(getString(R.string.no_favourite_data));
        } else {
            emptyText.setText(getString(R.string.no_data_found));
        }
        // Starts the asynchronous load. The view is returned right away with an empty adapter.
        loadLocalData();
        return view;
    }

    @Override
    public void onDestroy() {
        try {
            // A request still running is cancelled and its progress dialog closed.
            if (httpClient != null) {
                httpClient.cancelRequests(getActivity(), true);
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Drops parsed data and list contents so the destroyed fragment no longer holds them.
            // The surrounding catch keeps a failure here from skipping super.onDestroy.
            responseText = null;
            responseType = null;
            responseData = null;
            shayariList.clear();
            if (adapter != null) {
                adapter.clear();
            }
            recyclerView.removeAllViewsInLayout();
            recyclerView.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private boolean isPagingEnabled() {
        return this.pagingEnabled;
    }

    private void loadLocalData() {
        try {
            // Clears the list and publishes the empty list to MyApplication before loading.
            // Otherwise loadFromApplication could bring back entries left from an earlier list.
            shayariList.clear();
            saveToApplication(getActivity(), shayariList);
            loadFromDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateView() {
        try {
            if (categoryId != null && categoryId.equalsIgnoreCase("-999")) {
                emptyText.setText(getString(R.string.no_favourite_data));
            } else {
                emptyText.setText(getString(R.string.no_data_found));
            }
            // Shows the empty message only when there are no rows. The visibility is checked
            // first, so an unchanged state is not set again.
            if (shayariList != null && shayariList.size() > 0) {
                if (emptyText.getVisibility() == View.VISIBLE) {
                    emptyText.setVisibility(View.GONE);
                }
            } else {
                if (emptyText.getVisibility() == View.GONE) {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
            // Replaces the adapter contents with the whole list, which keeps adapter positions
            // equal to list indexes.
            adapter.replaceItems(shayariList);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void saveToApplication(Context context, ArrayList<ShayariData> shayaris) {
        try {
            MyApplication app = (MyApplication) context.getApplicationContext();
            app.setShayaris(shayaris);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void showProgress(boolean isShowProgress) {
        try {
            if (isShowProgress) {
                // The dialog is built once, on first use, and then reused. Later calls only show
                // it if it is not already showing.
                if (progressDialog == null) {
                    progressDialog = new Dialog(getActivity());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    progressDialog.setCancelable(false);
                    Window window = progressDialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(
                                Color.TRANSPARENT));
                        TextView txtMsg = (TextView) window.findViewById(R.id.txt_message);
                        txtMsg.setText(getString(R.string.loading));
                        ProgressBar customProgress = (ProgressBar) window.findViewById(R.id.custom_progress);
                        customProgress.setIndeterminateDrawable(new ProgressDrawable());
                    }
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                if (progressDialog != null) {
                    // Hiding keeps the dialog object in progressDialog, so the next
                    // showProgress(true) shows the same instance again.
                    progressDialog.cancel();
                    progressDialog.hide();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void enablePaging() {
        this.pagingEnabled = true;
    }

    private void disablePaging() {
        this.pagingEnabled = false;
    }

    private void updateItem(int position, ShayariData shayariData) {
        if (adapter != null) {
            // Assumes position is a valid index in shayariList. This holds because the adapter was
            // filled from this list by replaceItems.
            shayariList.set(position, shayariData);
            adapter.updateItem(position, shayariData);
        }
    }

    private void loadFromDatabase() {
        new BackgroundTask<Void, Void>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }

            @Override
            public Void doInBackground(Void... params) {
                try {
                    // Favourites come straight from the store. Category rows instead get their
                    // favourite flag recomputed one by one, because the category query does not
                    // set it.
                    if (categoryId != null && categoryId.equalsIgnoreCase("-999")) {
                        List<ShayariData> favouriteDatas = dbHelper.getFavourites();
                        shayariList.addAll(favouriteDatas);
                    } else {
                        List<ShayariData> shayariDatas = dbHelper.getShayarisByCategory(categoryId);
                        shayariList.addAll(shayariDatas);
                        Logger.logError(logTag, "shayariDatas:" + shayariList.size());
                        if (shayariList.size() > 0) {
                            for (int i = 0; i < shayariList.size(); i++) {
                                shayariList.get(i).is_favourite = dbHelper.isFavourite(shayariList.get(i));
                            }
                        }
                    }
                    // Publishes the list to MyApplication and then rebuilds shayariList from what
                    // MyApplication returns, so both hold the same entries after the load.
                    saveToApplication(getActivity(), shayariList);
                    loadFromApplication(getActivity());
                } catch (Exception e) {
                    Logger.logException(e);
                }
                return null;
            }

            @Override
            public void onPostExecute(final @Nullable Void result) {
                super.onPostExecute(result);
                showProgress(false);
                Logger.logError(logTag, "onPostExecute:Call");
                // Favourites are shown without paging. A category with stored rows is shown and
                // enables paging, posted so it runs after the queued view work. An empty category
                // falls through to the server request, with offset 0.
                if (categoryId != null && categoryId.equalsIgnoreCase("-999")) {
                    updateView();
                    disablePaging();
                } else {
                    if (shayariList.size() > 0) {
                        updateView();
                        recyclerView.post(() -> enablePaging());
                    } else {
                        fetchFromServer();
                    }
                }
            }
        }.execute();
    }

    private void fetchFromServer() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            try {
                // The offset sent is the current list size, so with 40 rows loaded the request
                // asks from "40" onwards.
                RequestParams requestParams = ApiHelper.getRequestParams(getActivity(), categoryId, String.valueOf(shayariList.size()));
                // Any request still in flight is cancelled, so only one response handler is active
                // at a time.
                if (httpClient != null) {
                    httpClient.cancelRequests(getActivity(), true);
                }
                disablePaging();
                // The arguments are the library's fixNoHttpResponseException flag, the HTTP port
                // and the HTTPS port.
                httpClient = new AsyncHttpClient(false, 80, 443);
                AppUtils.setupHttpClient(getActivity(), httpClient);
                httpClient.post(getActivity(), ApiHelper.getApiUrl(), requestParams,
                        new ShayariResponseHandler());
            } catch (Exception e) {
                Logger.logException(e);
            }
        } else {
            // Without a network no request is made and paging is turned off, so further scroll
            // events do not open the dialog again.
            disablePaging();
            dialogHelper.showSettingsDialog(getActivity(), getString(R.string.title_connection),
                    getString(R.string.msg_connection_not_available), false);
        }
    }

    private void loadFromApplication(Context context) {
        try {
            MyApplication app = (MyApplication) context.getApplicationContext();
            shayariList.clear();
            shayariList.addAll(app.getShayaris());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * The library calls onStart first, then onSuccess or onFailure, and onFinish last. onFinish is
     * the only place that continues to parsing.
     */
    private class ShayariResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers,
                              byte[] responseBody, Throwable error) {
            try {
                // The failure path drops any earlier page's text and hides the progress dialog.
                // onFinish still runs afterwards and decides whether to parse.
                Logger.logError(logTag, "error:" + error.getMessage());
                responseText = null;
                showProgress(false);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            Logger.logError(logTag, "onFinish:Call");
            // fetchFromServer turned paging off before posting, so this normally parses the
            // response. If paging was switched on in the meantime, the response is ignored and
            // only the dialog is hidden.
            if (!isPagingEnabled()) {
                loadFromResponse();
            } else {
                showProgress(false);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            showProgress(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // Decodes the body using the charset name stored in a string resource. If that
                // name is not a supported charset, the exception is logged and responseText keeps
                // its previous value.
                responseText = new String(responseBody, getString(R.string.lbl_utf8));
                if (responseText.length() > 0) {
                    Logger.logError(logTag, "ShayariResponceHandler response:" + responseText);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    private void loadFromResponse() {
        new BackgroundTask<Void, Boolean>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                Logger.logError(logTag, "onPreExecute:Call");
                showProgress(true);
            }

            @Override
            public Boolean doInBackground(Void... params) {
                boolean isMore = false;
                try {
                    // A null or empty body leaves isMore false, so paging ends after this
                    // response.
                    if (responseText != null && responseText.length() > 0) {
                        responseType = new com.google.gson.reflect.TypeToken<ShayariDataList>() {
                        }.getType();
                        responseData = new com.alnerel.tattoodesigns.json.JsonParser().fromJson(responseText, responseType);
                        // Status 0 means there is nothing more. Status 1 with a non-empty list
                        // adds rows. Any other status, or status 1 with no rows, also returns
                        // false.
                        if (responseData != null && responseData.statuscode == 0) {
                            isMore = false;
                        } else if (responseData != null && responseData.statuscode == 1
                                && responseData.shayariDatas != null && !responseData.shayariDatas.isEmpty()) {
                            for (int i = 0; i < responseData.shayariDatas.size(); i++) {
                                // Each received row is stored under the current category, marked
                                // as favourite if the store already knows it, and appended after
                                // the rows already loaded.
                                dbHelper.saveShayari(responseData.shayariDatas.get(i), categoryId);
                                responseData.shayariDatas.get(i).is_favourite = dbHelper.isFavourite(responseData.shayariDatas.get(i));
                                shayariList.add(responseData.shayariDatas.get(i));
                            }
                            saveToApplication(getActivity(), shayariList);
                            loadFromApplication(getActivity());
                            // a full page of 20 items means more may be available
                            if (responseData.shayariDatas.size() < 20) {
                                isMore = false;
                            } else {
                                isMore = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
                return isMore;
            }

            @Override
            public void onPostExecute(final @Nullable Boolean result) {
                super.onPostExecute(result);
                Logger.logError(logTag, "onPostExecute:Call result:" + result);
                showProgress(false);
                // updateView runs even when nothing was added, so a failed first request shows the
                // empty message.
                updateView();
                recyclerView.post(() -> {
                    // result is unboxed here. doInBackground always returns a non-null Boolean,
                    // even after an exception, in which case it returns false. Enabling paging is
                    // posted so it happens after the adapter update has been laid out.
                    if (!result) {
                        disablePaging();
                    } else {
                        enablePaging();
                    }
                });
            }
        }.execute();
    }
}
