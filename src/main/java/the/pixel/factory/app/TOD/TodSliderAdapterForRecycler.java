/*
 * Fills a RecyclerView with deal-of-the-day slider cards from a list of TodSliderItem, choosing
 * each card's layout and contents from the item's banner_type. getItemViewType turns banner_type
 * into a view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder shows
 * either the plain card or the banner card and wires its buttons to TodNoteInterface. The
 * callbacks receive the item's tod, title and description, and the offer callbacks also get the
 * item id and category object. setfilter swaps in a new list and redraws every row.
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import the.pixel.factory.app.Models.TodSliderItem;
import the.pixel.factory.app.R;

public class TodSliderAdapterForRecycler extends RecyclerView.Adapter<TodSliderAdapterForRecycler.ViewHolder> {

    private Context context;
    private List<TodSliderItem> mData;
    private TodNoteInterface todNoteInterface;
    /**
     * View-type codes returned by getItemViewType; WITH_BANNER is 1 and WITHOUT_BANNER is 2, the
     * reverse of the banner_type values that select them.
     */
    private int WITH_BANNER = 1;
    private int WITHOUT_BANNER = 2;

    /**
     * Keeps a reference to the caller's list until setfilter replaces it with a copy.
     */
    public TodSliderAdapterForRecycler(Context context, List<TodSliderItem> actorsLists, TodNoteInterface todNoteInterface) {
        this.mData = actorsLists;
        this.context = context;
        this.todNoteInterface = todNoteInterface;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // View type WITHOUT_BANNER gets the plain layout and WITH_BANNER the big-banner layout;
        // any other code falls back to the plain layout.
        if (viewType == WITHOUT_BANNER) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.single_tod_slider, parent, false);
            return new ViewHolder(view);
        }

        if (viewType == WITH_BANNER) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.single_tod_slider_bigbanner, parent, false);
            return new ViewHolder(view);
        }

        View view = LayoutInflater.from(context)
                .inflate(R.layout.single_tod_slider, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final TodSliderItem sliderItem = mData.get(position);

        // banner_type 1 fills the plain card; every other value, including 2, takes the banner
        // branch below.
        if (sliderItem.getBanner_type() == 1) {

            // Visibility is set on every bind because holders are reused and otherwise keep the
            // state the previous item left on them.
            viewHolder.nonbanner.setVisibility(View.VISIBLE);
            viewHolder.banner.setVisibility(View.GONE);

            viewHolder.specialtitle.setText(sliderItem.getTitle());
            viewHolder.specialsubtitle.setText(sliderItem.getDescription());


            // An empty URL or the literal text url hides the image; any other value is loaded with
            // Glide and scaled with fitCenter.
            if (sliderItem.getImageUrl().equals("") || sliderItem.getImageUrl().equals("url")) {
                viewHolder.special_image.setVisibility(View.GONE);

            } else {
                viewHolder.special_image.setVisibility(View.VISIBLE);
                Glide.with(context).load(sliderItem.getImageUrl()).fitCenter().into(viewHolder.special_image);
            }

            // tod 6 swaps the details button for the offers button and its layout; every other tod
            // shows details only.
            if (sliderItem.getTod() == 6) {
                viewHolder.viewdetails.setVisibility(View.GONE);
                viewHolder.viewoffers.setVisibility(View.VISIBLE);
                viewHolder.viewofferslayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.viewdetails.setVisibility(View.VISIBLE);
                viewHolder.viewoffers.setVisibility(View.GONE);
                viewHolder.viewofferslayout.setVisibility(View.GONE);
            }
            // The details button and the info icon both report the same tod, title and description
            // through onclick.
            viewHolder.viewdetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    todNoteInterface.onclick(sliderItem.getTod(), sliderItem.getTitle(), sliderItem.getDescription());
                }
            });
            viewHolder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    todNoteInterface.onclick(sliderItem.getTod(), sliderItem.getTitle(), sliderItem.getDescription());
                }
            });
            // The offers button calls onclickOffernew, which also receives the item id and
            // category object.
            viewHolder.viewoffers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    todNoteInterface.onclickOffernew(sliderItem.getTod(), sliderItem.getItem_id(), sliderItem.getTitle(), sliderItem.getDescription(), sliderItem.getCategoryObject());
                }
            });


        } else {
            Log.e("Spring", "2");

            viewHolder.banner.setVisibility(View.VISIBLE);

            // Same empty-or-url check as the plain card, applied here to the special discount
            // banner image.
            if (!sliderItem.getSpecial_discount_banner().equals("") && !sliderItem.getSpecial_discount_banner().equals("url")) {
                viewHolder.imagebanner.setVisibility(View.VISIBLE);
                Glide.with(context).load(sliderItem.getSpecial_discount_banner()).fitCenter().into(viewHolder.imagebanner);
            } else {
                viewHolder.imagebanner.setVisibility(View.GONE);
            }
            viewHolder.tnc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    todNoteInterface.onclick(sliderItem.getTod(), sliderItem.getTitle(), sliderItem.getDescription());
                }
            });

            // Only tod 200 makes the whole banner card clickable, calling onclickOffer; for any
            // other tod the listener is cleared so a reused holder does not keep a listener bound
            // to an earlier item.
            if (sliderItem.getTod() == 200) {
                viewHolder.banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        todNoteInterface.onclickOffer(sliderItem.getTod(), sliderItem.getItem_id(), sliderItem.getTitle(), sliderItem.getDescription(), sliderItem.getCategoryObject());
                    }
                });
            } else {
                viewHolder.banner.setOnClickListener(null);
            }

        }


    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list do not
     * reach the adapter until setfilter is called again, then redraws every row.
     */
    public void setfilter(List<TodSliderItem> actorsList) {
        mData = new ArrayList<>();
        mData.addAll(actorsList);
        notifyDataSetChanged();
    }

    /**
     * Example: banner_type 2 gives WITH_BANNER (1) and the big-banner layout; banner_type 1, 0 or
     * 3 gives WITHOUT_BANNER (2) and the plain layout.
     */
    @Override
    public int getItemViewType(int position) {

        if (mData.get(position).getBanner_type() == 1) {
            return WITHOUT_BANNER;
        } else if (mData.get(position).getBanner_type() == 2) {
            return WITH_BANNER;
        } else {
            return WITHOUT_BANNER;
        }
    }


    /**
     * Looks up the views of both layouts once per inflated row, so binding does not search the
     * view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView special_image,imagebanner;
        TextView specialtitle;
        TextView specialsubtitle;
        TextView tnc, viewdetails, viewoffers;
        ImageView info;
        View itemView;
        CardView banner, nonbanner;
        LinearLayout viewofferslayout;


        public ViewHolder(View itemView) {
            super(itemView);

            special_image = (ImageView) itemView.findViewById(R.id.special_image);
            imagebanner = (ImageView) itemView.findViewById(R.id.imagebanner);
            specialtitle = (TextView) itemView.findViewById(R.id.specialtitle);
            specialsubtitle = (TextView) itemView.findViewById(R.id.specialsubtitle);
            tnc = (TextView) itemView.findViewById(R.id.tnc);
            viewdetails = (TextView) itemView.findViewById(R.id.viewdetails);
            viewoffers = (TextView) itemView.findViewById(R.id.viewoffers);
            nonbanner = (CardView) itemView.findViewById(R.id.nonbanner);
            banner = (CardView) itemView.findViewById(R.id.banner);
            info = (ImageView) itemView.findViewById(R.id.info);
            viewofferslayout = (LinearLayout) itemView.findViewById(R.id.viewofferslayout);


        }
    }
}
