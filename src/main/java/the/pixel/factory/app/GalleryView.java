/*
 * Shows a restaurant's images full screen, one per page, with a "current / total" counter. The URL
 * list comes from the "imagelist" extra and backs an inline ViewPager2 adapter that loads each
 * page with Glide. A page-change callback keeps the counter in step. The start page comes from the
 * "position" extra, and the counter is also set directly once after that jump.
 */
package the.pixel.factory.app;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * Full-screen gallery of a restaurant's images. Started from RestaurantInformation's carousel with
 * the extras "imagelist" (the image URLs) and "position" (the tapped page, shown first).
 */
public class GalleryView extends AppCompatActivity {
    ViewPager2 pager;
    TextView counter;
    /**
     * Never null after onCreate; the adapter and the counter both read it.
     */
    ArrayList<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_view);
        images = getIntent().getStringArrayListExtra("imagelist");
        // A missing extra gives an empty list, so the pager has no pages and the counter stays
        // blank.
        if (images == null) {
            images = new ArrayList<>();
        }
        pager = findViewById(R.id.gallerypager);
        counter = findViewById(R.id.gallerycount);
        findViewById(R.id.closeimage).setOnClickListener(v -> finish());
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each page is a bare ImageView that fills the pager and is scaled to fit whole
                // inside it.
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // view.
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // fitCenter here matches the view's scale type; the disk cache lets pages swiped
                // back to load from disk.
                Glide.with(GalleryView.this).load(images.get(position)).fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Pages are 0-based, so position 2 of 5 images shows "3 / 5".
                counter.setText((position + 1) + " / " + images.size());
            }
        });
        // false jumps without animating; ViewPager2 clamps an out-of-range position to the last
        // page.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
        // Needed because jumping to page 0 when already on page 0 fires no onPageSelected. An
        // empty list shows "".
        counter.setText(images.isEmpty() ? "" : (pager.getCurrentItem() + 1) + " / " + images.size());
    }
}
