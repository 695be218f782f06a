/*
 * Shows one shayari as styled text and lets the user share, copy, edit or favourite it. The
 * shayari comes either from a JSON argument, which is shown alone, or from the application's list
 * at an index the arrow buttons move through. onCreate reads the arguments into statusData,
 * status_position and fromNotification. onCreateView wires the buttons, hides editing and
 * navigation for a notification-opened shayari, loads the list only when none was passed, then
 * draws the text and the favourite icon. Sharing and editing are handed to the hosting
 * ShayariActivity; favourites are stored through CacheCleaner and shown on the activity's menu
 * icon.
 */
package com.alnerel.tattoodesigns.shayaridetails;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.objects.ShayariData;
import com.alnerel.tattoodesigns.LocalBaseActivity;
import com.alnerel.tattoodesigns.MyApplication;
import com.alnerel.tattoodesigns.ShayariActivity;
import com.alnerel.tattoodesigns.cache.CacheCleaner;
import com.alnerel.tattoodesigns.json.JsonParser;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.Logger;
import com.writeshayarionphoto.R;

import java.util.ArrayList;

public class ShayariDetailsFragment extends Fragment {

    /**
     * Filled from the application only when no shayari came in the arguments; otherwise it stays
     * empty and the arrows cannot change the shown text.
     */
    private ArrayList<ShayariData> shayariData = new ArrayList<>();

    /**
     * The shayari currently on screen; while it is null the click handler ignores every button.
     */
    private ShayariData statusData;

    private String tag=ShayariDetailsFragment.class.getSimpleName();
    /**
     * Index into shayariData; the left arrow increases it and the right arrow decreases it, and
     * both guard it to stay within 0 to size minus one.
     */
    private int status_position;

    private CacheCleaner cacheCleaner;

    private TextView txtShayari;

    /**
     * Set whenever the arguments hold a "notify_open" key; together with a passed shayari it hides
     * the edit and arrow controls.
     */
    private boolean fromNotification=false;

    private View.OnClickListener onclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (statusData == null) {
                return;
            }

            switch (v.getId()) {

                case R.id.img_left_arrow:
                    // The left arrow steps forward. With 5 items, position 3 becomes 4, while
                    // position 4 stops here because it equals size minus one.
                    if (shayariData.size() == 0 || status_position >= shayariData.size() - 1) {
                        return;
                    }
                    status_position++;
                    updateStatus();
                    updateFavouriteIcon();

                    break;

                case R.id.img_right_arrow:
                    // The right arrow steps back and stops at index 0.
                    if (status_position <= 0) {
                        return;
                    }
                    status_position--;
                    updateStatus();
                    updateFavouriteIcon();

                    break;
                case R.id.img_share_whatup:
                    // Shares the displayed text, with HTML markup already rendered away, together
                    // with a target app package.
                    if(getActivity() instanceof ShayariActivity){
                        ((ShayariActivity) getActivity()).shareText(txtShayari.getText().toString(),"com.whatsapp");
                    }
                    break;
                case R.id.img_share_instagram:
                    if(getActivity() instanceof ShayariActivity){
                        ((ShayariActivity) getActivity()).shareText(txtShayari.getText().toString(),"com.instagram.android");
                    }
                    break;
                case R.id.img_edit_shayari:
                    try{
                        // Returns the text to the activity for editing; any exception is logged
                        // rather than crashing the click.
                        if(getActivity() instanceof ShayariActivity){
                            ((ShayariActivity) getActivity()).finishWithShayari(txtShayari.getText().toString());
                        }
                    }catch(Exception ex){
                        Logger.logException(ex);
                    }
                    break;
                case R.id.img_copy_to_clipboard:

                    try{
                        // A failure here, such as getActivity returning null after detaching, is
                        // caught and logged below.
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(getString(R.string.message),txtShayari.getText().toString());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(getActivity(), getString(R.string.msg_caption_copied), Toast.LENGTH_SHORT).show();
                    }catch(Exception ex){
                        Logger.logException(ex);
                    }

                    break;
            }
        }
    };

    private void updateStatus() {
        Logger.logError(tag, "shayariData.size():" + shayariData.size());
        Logger.logError(tag, "status_position:" + status_position);
        // Picks a new shayari only when the index is in range; otherwise the current statusData is
        // kept, so a shayari passed in the arguments survives an empty list.
        if (shayariData.size() > status_position) {
            statusData = shayariData.get(status_position);
        }

        displayShayariText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null && getArguments().containsKey("shayari_data")) {
            String dataJson=getArguments().getString("shayari_data");
            // The argument carries the shayari as JSON, parsed back into ShayariData; an analytics
            // event records that it was opened this way.
            statusData = (new JsonParser()).fromJson(dataJson,ShayariData.class);

            if(getActivity() instanceof ShayariActivity){
                LocalBaseActivity baseActivity = (ShayariActivity) getActivity();
                if(baseActivity != null){
                    baseActivity.logEvent("notify_open","Shayari Details");
                }
            }
        }

        if(getArguments() != null && getArguments().containsKey("status_position")) {
            // Falls back to 0 if the stored value is missing or of another type.
            status_position=getArguments().getInt("status_position",0);
            Logger.logError(tag,"status_position::"+status_position);

        }

        if(getArguments() != null && getArguments().containsKey("notify_open")) {
            String value=getArguments().getString("notify_open");
            Logger.logError(tag,"notify_open::"+value);

            // Only the key's presence matters; its value is just logged.
            fromNotification=true;
        }

        // The preference is saved before logging, so the level_achieved event fires only on the
        // first open ever, across launches.
        if(!AppUtils.getBooleanPreference(getActivity(),"mobile_level_achieved",false)){
            AppUtils.saveBooleanPreference(getActivity(),"mobile_level_achieved",true);
            if(getActivity() instanceof ShayariActivity){
                LocalBaseActivity baseActivity = (ShayariActivity) getActivity();
                if(baseActivity != null){
                    baseActivity.logEvent("level_achieved", "Shayari Details");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_shayari_details, container, false);

        // toggleFavourite and updateFavouriteIcon both read the cache through this, so they need
        // onCreateView to have run first.
        cacheCleaner=new CacheCleaner(getActivity());
        txtShayari= (TextView) view.findViewById(R.id.txt_shayari);
        txtShayari.setTypeface(AppUtils.loadTypeface(getActivity()));

        ImageView imgShareWhatup= (ImageView) view.findViewById(R.id.img_share_whatup);
        imgShareWhatup.setOnClickListener(onclickListener);

        ImageView imgShareInstagram= (ImageView) view.findViewById(R.id.img_share_instagram);
        imgShareInstagram.setOnClickListener(onclickListener);

        ImageView imgEditShayari= (ImageView) view.findViewById(R.id.img_edit_shayari);
        imgEditShayari.setOnClickListener(onclickListener);

        ImageView imgCopyToClipboard= (ImageView) view.findViewById(R.id.img_copy_to_clipboard);
        imgCopyToClipboard.setOnClickListener(onclickListener);

        ImageView imgRightArrow= (ImageView) view.findViewById(R.id.img_right_arrow);
        imgRightArrow.setOnClickListener(onclickListener);

        ImageView imgLeftArrow= (ImageView) view.findViewById(R.id.img_left_arrow);
        imgLeftArrow.setOnClickListener(onclickListener);

        // Separators and frames are hidden along with each icon so no empty gaps remain in the
        // button row.
        if(statusData!=null && fromNotification){
            imgEditShayari.setVisibility(View.GONE);
            view.findViewById(R.id.sep_edit_image).setVisibility(View.GONE);
            view.findViewById(R.id.frm_edit_image).setVisibility(View.GONE);

            imgRightArrow.setVisibility(View.GONE);
            view.findViewById(R.id.sep_right_arrow).setVisibility(View.GONE);
            view.findViewById(R.id.frm_right_arrow).setVisibility(View.GONE);


            imgLeftArrow.setVisibility(View.GONE);
            view.findViewById(R.id.sep_left_arrow).setVisibility(View.GONE);
            view.findViewById(R.id.frm_left_arrow).setVisibility(View.GONE);

        }else{
            imgEditShayari.setVisibility(View.VISIBLE);
            view.findViewById(R.id.sep_edit_image).setVisibility(View.VISIBLE);
            view.findViewById(R.id.frm_edit_image).setVisibility(View.VISIBLE);

            imgRightArrow.setVisibility(View.VISIBLE);
            view.findViewById(R.id.sep_right_arrow).setVisibility(View.VISIBLE);
            view.findViewById(R.id.frm_right_arrow).setVisibility(View.VISIBLE);


            imgLeftArrow.setVisibility(View.VISIBLE);
            view.findViewById(R.id.sep_left_arrow).setVisibility(View.VISIBLE);
            view.findViewById(R.id.frm_left_arrow).setVisibility(View.VISIBLE);
        }

        // The list must be loaded before updateStatus reads status_position from it, and the
        // favourite icon can only reflect a shayari once one has been chosen. A shayari passed in
        // the arguments is shown alone, so no list is loaded to replace it.
        if (statusData == null)
            loadShayariList(getActivity());
        updateStatus();
        updateFavouriteIcon();

        return view;
    }

    private void loadShayariList(Context context) {
        try {
            MyApplication application = (MyApplication) context.getApplicationContext();
            // Clearing first keeps repeated view creation from duplicating entries. If the context
            // is not MyApplication the cast throws, the error is logged, and the list stays empty,
            // so nothing is shown.
            shayariData.clear();
            shayariData.addAll(application.getShayaris());
        } catch (Exception e) {
            Logger
                    .logException(e);
        }
    }

    /**
     * Decides the new state from the cache rather than from is_favourite, then brings the field,
     * the cache and the menu icon into line. It does nothing while no shayari is shown, and it
     * uses the activity's optionsMenu directly, so that menu must already exist.
     */
    public void toggleFavourite(){

        if(statusData != null){
            if(cacheCleaner.isFavourite(statusData)){
                statusData.is_favourite=false;
                cacheCleaner.removeFavourite(statusData);

                if(getActivity() instanceof ShayariActivity){
                    ((ShayariActivity) getActivity()).optionsMenu.findItem(R.id.img_favourite).setIcon(R.drawable.icon_ideas_favourites_header);
                }

            }else{
                statusData.is_favourite=true;
                cacheCleaner.addFavourite(statusData);

                if(getActivity() instanceof ShayariActivity){
                    ((ShayariActivity) getActivity()).optionsMenu.findItem(R.id.img_favourite).setIcon(R.drawable.icon_ideas_favourites_active_header);
                }

            }
        }

    }

    private void updateFavouriteIcon(){
        // Opened from a notification, this screen is built before the activity's menu exists; the
        // inflated menu then keeps its own icon.
        if(!(getActivity() instanceof ShayariActivity) || ((ShayariActivity) getActivity()).optionsMenu == null){
            return;
        }
        // The icon follows the stored favourites cache, so a shayari saved on another visit still
        // shows as active.
        if(statusData != null && cacheCleaner.isFavourite(statusData)){

            if(getActivity() instanceof ShayariActivity){
                ((ShayariActivity) getActivity()).optionsMenu.findItem(R.id.img_favourite).setIcon(R.drawable.icon_ideas_favourites_active_header);
            }

        }else{

            if(getActivity() instanceof ShayariActivity){
                ((ShayariActivity) getActivity()).optionsMenu.findItem(R.id.img_favourite).setIcon(R.drawable.icon_ideas_favourites_header);
            }

        }
    }

    /**
     * The title holds HTML; on Android N and later the mode flag form of fromHtml is used, the
     * single-argument form on older versions. With no shayari chosen the text view keeps whatever
     * it showed before.
     */
    private void displayShayariText() {

        if(statusData!=null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtShayari.setText(Html.fromHtml(statusData.title, Html.FROM_HTML_MODE_LEGACY));
            } else {
                txtShayari.setText(Html.fromHtml(statusData.title));
            }
        }

    }

    public void shareShayari(){
        if(statusData != null){
            if(getActivity() instanceof ShayariActivity){
                ((ShayariActivity) getActivity()).shareText(txtShayari.getText().toString(),"");
            }
        }
    }

    /**
     * Returns a fixed string rather than deriving it from the class like the tag field does.
     */
    public static String getFragmentName() {
        return "ShayariDetailsFragment";
    }

}
