/*
 * Lists the coupons in filterList as coupon_code_row rows. Unavailable coupons are marked with
 * their reason and a disabled grey apply button. Each row's sub-description ends with a blue,
 * non-underlined " View Details." link, which opens CouponDetailsBottomsheet through the stored
 * FragmentManager. The type passed in chooses between two controls: an apply button that calls
 * applyCoupon on the context as a PayBill, or a copy icon that puts the code on the clipboard.
 */
package the.pixel.factory.app.Adapter;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import the.pixel.factory.app.Models.Coupon;
import the.pixel.factory.app.R;
import the.pixel.factory.app.Test.CouponDetailsBottomsheet;
import the.pixel.factory.app.Test.PayBill;

public class CouponAdapter extends
        RecyclerView.Adapter<CouponAdapter.SectionViewHolder> {

    private List<Coupon> couponList;
    private List<Coupon> filterList;
    private Context context;
    /**
     * Type 2 shows the copy icon and hides the apply button; any other value does the reverse.
     */
    int type;
    FragmentManager fragmentManager;

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.coupon_code_row, viewGroup, false);


        return new SectionViewHolder(view);

    }

    public CouponAdapter(Context context, List<Coupon> couponList, List<Coupon> filterList, int type, FragmentManager fragmentManager) {

        this.context = context;
        this.couponList = couponList;
        this.filterList = filterList;
        this.type = type;
        this.fragmentManager = fragmentManager;

    }

    @Override
    public void onBindViewHolder(final SectionViewHolder sectionViewHolder, final int position) {

        sectionViewHolder.couponCode.setText(filterList.get(sectionViewHolder.getAdapterPosition()).getCouponCode());
        sectionViewHolder.description.setText(filterList.get(sectionViewHolder.getAdapterPosition()).getDescription());

        // Both branches set the reason visibility, the enabled state and the colour. This matters
        // because a recycled holder still carries the state of whichever coupon it showed before.
        if (!filterList.get(sectionViewHolder.getAdapterPosition()).isAvailable()) {
            sectionViewHolder.reason.setText(filterList.get(sectionViewHolder.getAdapterPosition()).getReason());
            sectionViewHolder.reason.setVisibility(View.VISIBLE);
            sectionViewHolder.apply.setEnabled(false);
            sectionViewHolder.apply.setTextColor(Color.GRAY);
        } else {
            sectionViewHolder.apply.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            sectionViewHolder.reason.setVisibility(View.GONE);
            sectionViewHolder.apply.setEnabled(true);

        }

        // The link text is appended so it can be found and given spans. 14 is the length of " View
        // Details." including its leading space, so both spans cover the appended suffix. indexOf
        // matches the first occurrence, though. A null sub-description becomes the text "null".
        String sub_description = filterList.get(sectionViewHolder.getAdapterPosition()).getSub_description() + " View Details.";

        Spannable spannable = new SpannableString(sub_description);

        spannable.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(R.color.primary)), sub_description.indexOf(" View Details."), sub_description.indexOf(" View Details.") + 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Tapping the link opens the details bottom sheet with the coupon under the key "coupon".
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                // This uses the position captured at bind time, while the apply handler reads the
                // holder's current adapter position when it is tapped.
                bundle.putSerializable("coupon", filterList.get(position));

                CouponDetailsBottomsheet myCustomBottomSheet = new CouponDetailsBottomsheet();
                myCustomBottomSheet.setArguments(bundle);
                myCustomBottomSheet.show(fragmentManager,"coupondetails");


            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                // this remove the underline


            }
        };
        spannable.setSpan(clickableSpan, sub_description.indexOf(" View Details."), sub_description.indexOf(" View Details.") + 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The ClickableSpan only receives taps once LinkMovementMethod is set. Without it, the
        // link would render but never fire.
        sectionViewHolder.sub_description.setMovementMethod(LinkMovementMethod.getInstance());
        sectionViewHolder.sub_description.setText(spannable);

        sectionViewHolder.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Below API 11 the older text ClipboardManager is used; otherwise the code is set
                // as ClipData labelled "RC". Either way, the copied value is the displayed code
                // trimmed of surrounding whitespace.
                if (Build.VERSION.SDK_INT < 11) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(sectionViewHolder.couponCode.getText().toString().trim());

                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = ClipData.newPlainText("RC", sectionViewHolder.couponCode.getText().toString().trim());
                    clipboard.setPrimaryClip(clip);
                }


            }
        });

        if (type == 2) {

            sectionViewHolder.apply.setVisibility(View.GONE);
            sectionViewHolder.copy.setVisibility(View.VISIBLE);

        } else {
            sectionViewHolder.apply.setVisibility(View.VISIBLE);
            sectionViewHolder.copy.setVisibility(View.GONE);

        }


        // The context must be a PayBill activity, or this cast throws ClassCastException on tap.
        // Rows for unavailable coupons have the button disabled, so they never reach this handler.
        sectionViewHolder.apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((PayBill) context).applyCoupon(filterList.get(sectionViewHolder.getAdapterPosition()).getCouponCode(), filterList.get(sectionViewHolder.getAdapterPosition()).getDescription());
            }
        });

    }

    @Override
    public int getItemCount() {
        return filterList.size();
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {

        private TextView couponCode, description, apply,sub_description,reason;
        View couponcodelayout;
        ImageView copy;


        public SectionViewHolder(View view) {
            super(view);
            couponCode = view.findViewById(R.id.couponcode);
            description = view.findViewById(R.id.description);
            apply = view.findViewById(R.id.apply);
            sub_description = view.findViewById(R.id.sub_description);
            couponcodelayout = view.findViewById(R.id.couponlayout);
            copy = view.findViewById(R.id.copy_code);
            reason = view.findViewById(R.id.reason);



        }
    }

}
