/*
 * Renders menu categories as menu_fab_row rows. Each row shows the category name, an optional blue
 * offer label, the item count, and a bold or medium font depending on the selected flag. Taps on
 * an unselected row are passed to the CategoryInterface given to the constructor, along with the
 * row position, so the host decides what scrolling follows. Tapping the row that is already
 * selected does nothing.
 */
package the.pixel.factory.app.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import the.pixel.factory.app.Interface.CategoryInterface;
import the.pixel.factory.app.Models.Category;
import the.pixel.factory.app.R;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {


    private Context mContext;
    private List<Category> categoryList;
    /**
     * Receives the tapped row's position through Scrolltoposition. It must be non-null by the time
     * any unselected row is tapped.
     */
    CategoryInterface categoryInterface;

    public CategoryAdapter(Context mContext, List<Category> categoryList, CategoryInterface categoryInterface) {
        this.mContext = mContext;
        this.categoryList = categoryList;
        this.categoryInterface = categoryInterface;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {


        final Category category = categoryList.get(i);


        // append the offer label matching the discount type
        if (categoryList.get(holder.getAbsoluteAdapterPosition()).getTod() == 1 && categoryList.get(holder.getAbsoluteAdapterPosition()).isSpecialdiscount()) {

            // A label is added only when isSpecialdiscount() is true. The branches below read the
            // category at the holder's absolute adapter position. The text is parsed as HTML so
            // that the font tag colours the offer part blue.
            holder.name.setText( Html.fromHtml(category.getCategory_name() + " <font color='blue'>"+"Buy 1 Get 1 Free"+"</font>"));
        } else if (categoryList.get(holder.getAbsoluteAdapterPosition()).getTod() == 2 && categoryList.get(holder.getAbsoluteAdapterPosition()).isSpecialdiscount()) {

            // For type 2 the percentage is joined in as is, so 15 gives "Flat 15% OFF".
            holder.name.setText(Html.fromHtml(category.getCategory_name() + " <font color='blue'>"+"Flat "+ category.getDiscountPercentage()+"% OFF"+"</font>"));

        } else if (categoryList.get(holder.getAbsoluteAdapterPosition()).getTod() == 3 && categoryList.get(holder.getAbsoluteAdapterPosition()).isSpecialdiscount()) {

            // For type 3 the fixed discount value follows the rupee sign, so 50 gives "Flat ₹50
            // OFF".
            holder.name.setText(Html.fromHtml(category.getCategory_name() + " <font color='blue'>"+"Flat ₹"+category.getDiscountValue()+" OFF"+"</font>"));

        } else if (categoryList.get(holder.getAbsoluteAdapterPosition()).getTod() == 1 && categoryList.get(holder.getAbsoluteAdapterPosition()).isSpecialdiscount()) {

            holder.name.setText(Html.fromHtml(category.getCategory_name() + " <font color='blue'>"+"Buy 1 Get 1 Free"+"</font>"));
        } else if (categoryList.get(holder.getAbsoluteAdapterPosition()).getTod() == 7 && categoryList.get(holder.getAbsoluteAdapterPosition()).isSpecialdiscount()) {

            holder.name.setText(Html.fromHtml(category.getCategory_name() + " <font color='blue'>"+"Buy 2 Get 1 Free"+"</font>"));

        } else if (categoryList.get(holder.getAbsoluteAdapterPosition()).getTod() == 5 && categoryList.get(holder.getAbsoluteAdapterPosition()).isSpecialdiscount()) {

            holder.name.setText(Html.fromHtml(category.getCategory_name() + " <font color='blue'>"+"Buy 1 Free 1"+"</font>"));
        }
        else if (categoryList.get(holder.getAbsoluteAdapterPosition()).getTod() == 6 && categoryList.get(holder.getAbsoluteAdapterPosition()).isSpecialdiscount()) {

            holder.name.setText(Html.fromHtml(category.getCategory_name() + " <font color='blue'>"+"Buy 3 Get 1 Free"+"</font>"));
        }
        else {

            // This branch is reached when the discount flag is false or the type is none of 1, 2,
            // 3, 5, 6 or 7. The name still goes through Html.fromHtml, so any markup inside it is
            // interpreted.
            holder.name.setText(Html.fromHtml(category.getCategory_name()));
        }


        // Appending an empty string turns the count into text, so setText always receives a string
        // whatever type getItems returns.
        holder.items.setText(category.getItems()+"");

        // Both text views get the same font so the selected category stands out as a whole. The
        // font is looked up from the stored context on every bind.
        if (category.isSelected()) {

            Typeface font = ResourcesCompat.getFont(mContext,R.font.montserrat_bold);
            holder.name.setTypeface(font);
            holder.items.setTypeface(font);

        } else {

            Typeface font = ResourcesCompat.getFont(mContext,R.font.montserrat_medium);
            holder.name.setTypeface(font);
            holder.items.setTypeface(font);

        }

        // The listener keeps i from this bind, but the selected check uses the holder's current
        // position. The kept index is the one that is logged and passed to Scrolltoposition.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!categoryList.get(holder.getAbsoluteAdapterPosition()).isSelected()) {

                    Log.e("category position", i + "");

                    categoryInterface.Scrolltoposition(i);

                }


            }
        });


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_fab_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name,items;
        ConstraintLayout container;


        public MyViewHolder(View view) {
            super(view);
            name = (TextView)view.findViewById(R.id.name);
            items = (TextView)view.findViewById(R.id.count);
            container = (ConstraintLayout)view.findViewById(R.id.container);

        }
    }
}
