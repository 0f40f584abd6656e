package co.jalbebex.jalbebex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.english_southafrica.speech_notes.speechtotext.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import unnamed.AppState;
import unnamed.BaseActivity;

public class Open_Note extends BaseActivity {
    String date;
    ImageView backButton;
    private String[] noteTitles = new String[0];
    ListView openList;
    Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opennotes);
        openList = findViewById(R.id.openlist);
        backButton = findViewById(R.id.ingback);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Open_Note.this, MainActivity.class);
                startActivity(intent);

            }
        });

        appContext = this;
        loadNotes();
    }

    public void loadNotes() {
        // Notes are the .txt files in the app's private files directory.
        File[] listFiles = getFilesDir().listFiles(new NoteFileFilter(this));

        // null when the directory could not be listed, empty when there are no notes.
        if (listFiles == null) {
            Toast.makeText(this, R.string.mainActivityLoadSessionToastNoFIles, Toast.LENGTH_SHORT).show();
        } else if (listFiles.length == 0) {
            Toast.makeText(this, R.string.mainActivityLoadSessionToastNoFIles, Toast.LENGTH_SHORT).show();
        } else {

            // sort the filelist to show the most recently modified note on top of the list.
            Arrays.sort(listFiles, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareFiles((File) o1, (File) o2);
                }

                public int compareByLastModified(File file1, File file2) {
                    return Long.valueOf(file2.lastModified()).compareTo(file1.lastModified());
                }

                public int compareFiles(File file1, File file2) {
                    return compareByLastModified(file1, file2);
                }
            });


            // first entry leads back to the current note
            // Index 0 is the "back to current" entry, so file i appears at i + 1. The position
            // passed to setResult counts this extra row.
            this.noteTitles = new String[listFiles.length + 1];
            this.noteTitles[0] = getString(R.string.mainActivityInvokeOpenFileDialogBackToCurrent);
            // else, get all matching files and develop a string array of their names and last modified dates.
            int row = 1;
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd"+"-"+"MMM");

            Log.v("Msg","listFiles.length"+listFiles.length);
            for (int i = 0; i < listFiles.length; i++) {

                date = dateFormat.format(listFiles[i].lastModified());
                try {
                    // split takes a regular expression, so the dot is escaped and the name is cut
                    // at its first ".txt". A name that starts with it gives an empty array, and
                    // the catch then uses the full name.
                    this.noteTitles[row] = listFiles[i].getName().split("\\.txt")[0] + ", " + date;
                    Log.v("Msg","noteTitles[row]"+this.noteTitles[row]);
                }catch (Exception e){
                    Log.v("Msg","noteTitles[row]"+this.noteTitles[row]);
                    this.noteTitles[row] = listFiles[i].getName() + ", " + date;
                }
                row++;
            }
        }

        Log.v("Msg","123");
        // When there are no notes, noteTitles stays empty and date stays null.
        NoteListAdapter adapter = new NoteListAdapter(appContext,date, noteTitles);
        openList.setAdapter(adapter);
    }




    public class NoteListAdapter extends BaseAdapter {
        private String[] notes;
        private LayoutInflater inflater = null;
        Context context;
        String format;



        public NoteListAdapter(Context c, String format, String[] noteTitles) {
            context = c;
            this.format = format;
            this.notes = noteTitles;
            Log.v("Msg","456");
            Log.v("Msg","fromat12"+this.format);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return notes.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            View vi = view;

            // Every row is filled, so a recycled view shows its own text, ad and click position.
            if (vi == null) {
                vi = inflater.inflate(R.layout.listtext, null);
            }

            RelativeLayout adContainer = vi.findViewById(R.id.native_banner_ad_container);
            // An ad container is shown on positions 0, 3, 6 and so on, and each of these rows
            // starts its own ad request.
            adContainer.removeAllViews();
            if (position % 3 == 0) {
                adContainer.setVisibility(View.VISIBLE);
                loadNativeAd(adContainer , getString(R.string.fb_native));


            } else {
                adContainer.setVisibility(View.GONE);
            }

            TextView tv = vi.findViewById(R.id.textopen);
            ImageView img = vi.findViewById(R.id.img5);
            Log.v("Msg","Format"+format);
            tv.setText(notes[position]);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppState.isNewNote = false;
                    // The clicked position becomes the result code, so 0 means "back to
                    // current" and n means the n-th newest note.
                    setResult(position);
                    Open_Note.this.finish();

                }
            });
            return vi;
        }
    }

    class NoteFileFilter implements FilenameFilter {
        final Open_Note owner;

        NoteFileFilter(Open_Note owner) {
            this.owner = owner;
        }

        public boolean accept(File dir, String name) {

            if (name.endsWith(".txt")) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void loadNativeAd(final RelativeLayout canvasLayout,String placementId) {

       final NativeBannerAd nativeAd = new NativeBannerAd(this, placementId);

        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {


                Log.e("msg", "Native ad finished downloading all assets.");

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("msg", "Native ad failed to load: " + adError.getErrorMessage());


            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("msg", "Native ad is loaded and ready to be displayed!");
                // Only bind the ad this listener was registered for
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                bindNativeAd( nativeAd,canvasLayout);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("msg", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("msg", "Native ad impression logged!");
            }
        });

        // Request an ad
        nativeAd.loadAd();

    }

    /**
     * Inflates a new ad view into the container, which getView empties before each load.
     */
    private void bindNativeAd(NativeBannerAd nativeAd, RelativeLayout canvasLayout) {
        nativeAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_banner, canvasLayout, false);
        canvasLayout.addView(adView);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        TextView adTitle = adView.findViewById(R.id.native_ad_title);
        TextView adSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        adTitle.setText(nativeAd.getAdvertiserName());
        adSocialContext.setText(nativeAd.getAdSocialContext());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
    }

}
