/*
 * Feeds an auto-scrolling slider with offer cards and sends taps back through a TodNoteInterface.
 * renewItems installs the item list and the listener together, so it must run before any card can
 * be tapped. Each bind picks one of two layouts from the item's banner type: a text card with
 * image, title and description, or a single banner image with a terms link. Items whose tod is 6
 * get an offers action; other items route their taps to onclick with the title and description.
 */
package the.pixel.factory.app.TOD;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

import the.pixel.factory.app.Models.TodSliderItem;
import the.pixel.factory.app.R;

public class TodSliderAdapter extends
        SliderViewAdapter<TodSliderAdapter.SliderAdapterVH> {

    /**
     * Starts empty, so getCount is 0 until renewItems runs. After that it is the caller's own
     * list, so addItem and deleteItem change that list too.
     */
    private List<TodSliderItem> mSliderItems = new ArrayList<>();
    private TodNoteInterface todNoteInterface;
    private Context context;

    public TodSliderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list and listener together and redraws every page.
     */
    public void renewItems(List<TodSliderItem> sliderItems, TodNoteInterface todNoteInterface) {
        this.mSliderItems = sliderItems;
        this.todNoteInterface = todNoteInterface;
        notifyDataSetChanged();
    }

    /**
     * position must be from 0 to getCount() - 1; otherwise List.remove throws
     * IndexOutOfBoundsException.
     */
    public void deleteItem(int position) {
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(TodSliderItem sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_tod_slider, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        // Views are reused between pages, so each branch sets the visibility of both layouts and
        // every listener it needs rather than relying on earlier state.
        final TodSliderItem sliderItem = mSliderItems.get(position);

        // banner_type 1 shows the text card; any other value shows the banner image.
        if (sliderItem.getBanner_type() == 1) {
            Log.e("Spring", "1");
            viewHolder.nonbanner.setVisibility(View.VISIBLE);
            viewHolder.banner.setVisibility(View.GONE);


            viewHolder.specialtitle.setText(sliderItem.getTitle());
            viewHolder.specialsubtitle.setText(sliderItem.getDescription());

            Glide.with(viewHolder.itemView)
                    .load(sliderItem.getImageUrl())
                    .fitCenter()
                    .into(viewHolder.special_image);

            // For tod 6 the offers button and its row replace the details link. Every other tod
            // shows details and hides both offer views.
            if (sliderItem.getTod() == 6) {
                viewHolder.viewdetails.setVisibility(View.GONE);
                viewHolder.viewoffers.setVisibility(View.VISIBLE);
                viewHolder.viewofferslayout.setVisibility(View.VISIBLE);

            } else {
                viewHolder.viewdetails.setVisibility(View.VISIBLE);
                viewHolder.viewoffers.setVisibility(View.GONE);
                viewHolder.viewofferslayout.setVisibility(View.GONE);

            }

            // The details link and the info icon both call onclick with the same values, so either
            // one opens the same note.
            viewHolder.viewdetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    todNoteInterface.onclick(sliderItem.getTod(), sliderItem.getTitle(), sliderItem.getDescription());
                }
            });

            viewHolder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    todNoteInterface.onclick(sliderItem.getTod(), sliderItem.getTitle(), sliderItem.getDescription());

                }
            });

            viewHolder.viewoffers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Arguments map by position: the item id fills the interface's name slot, the
                    // title fills category_name, and the category object fills the last slot.
                    todNoteInterface.onclickOffernew(sliderItem.getTod(), sliderItem.getItem_id(), sliderItem.getTitle(), sliderItem.getDescription(), sliderItem.getCategoryObject());

                }
            });

        } else {
            Log.e("Spring", "2");
            viewHolder.nonbanner.setVisibility(View.GONE);
            viewHolder.banner.setVisibility(View.VISIBLE);
            Glide.with(viewHolder.itemView)
                    .load(sliderItem.getSpecial_discount_banner())
                    .fitCenter()
                    .into(viewHolder.imagebanner);

            // The terms link always calls onclick, whatever the tod value.
            viewHolder.tnc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    todNoteInterface.onclick(sliderItem.getTod(), sliderItem.getTitle(), sliderItem.getDescription());

                }
            });

            // For tod 6 the whole banner opens the offer. Otherwise the listener is cleared, so a
            // reused view does not keep the handler of an offer it showed before.
            if (sliderItem.getTod() == 6) {
                viewHolder.banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Arguments map by position: the description fills onclickOffer's
                        // category_id slot, and the category object fills itemObject.
                        todNoteInterface.onclickOffer(sliderItem.getTod(), sliderItem.getItem_id(), sliderItem.getTitle(), sliderItem.getDescription(), sliderItem.getCategoryObject());

                    }

                });

            } else {
                viewHolder.banner.setOnClickListener(null);
            }

        }

    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItems.size();
    }

    /**
     * Holds the views of both layouts at once; onBindViewHolder shows one and hides the other.
     */
    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        CardView nonbanner, banner;
        ImageView special_image, info, imagebanner;
        TextView specialtitle, specialsubtitle, viewdetails, viewoffers, tnc;
        LinearLayout viewofferslayout;
        View itemView;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            special_image = itemView.findViewById(R.id.special_image);
            imagebanner = itemView.findViewById(R.id.imagebanner);

            specialtitle = itemView.findViewById(R.id.specialtitle);
            specialsubtitle = itemView.findViewById(R.id.specialsubtitle);
            tnc = itemView.findViewById(R.id.tnc);
            viewdetails = itemView.findViewById(R.id.viewdetails);
            viewoffers = itemView.findViewById(R.id.viewoffers);
            nonbanner = itemView.findViewById(R.id.nonbanner);
            banner = itemView.findViewById(R.id.banner);

            info = itemView.findViewById(R.id.info);
            viewofferslayout = itemView.findViewById(R.id.viewofferslayout);

            this.itemView = itemView;
        }
    }

}
