/*
 * Shows saved search queries as text rows, one per Search entry in the given list, with a divider
 * under each row except the last.
 */
package the.pixel.factory.app.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import the.pixel.factory.app.Database.Search;
import the.pixel.factory.app.R;

public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context mContext;
    public List<Search> searchList;

        public class MySearchViewHolder extends RecyclerView.ViewHolder {

            public TextView name;
            View divider;
            public MySearchViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.name);
                divider = (View) view.findViewById(R.id.divider);
            }
        }
        /**
         * Keeps the caller's list object, so later changes to it appear once the caller notifies
         * the adapter.
         */
        public SearchHistoryAdapter(Context context, List<Search> searchList) {
            mContext = context;
            this.searchList = searchList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_row, viewGroup, false);

            return new MySearchViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder myViewHolder, int i) {
            // Logs each bound query under the tag "Here".
            Log.e("Here",searchList.get(i).getSearchquery());
            // The cast holds because onCreateViewHolder only ever creates MySearchViewHolder.
            MySearchViewHolder myViewHolder1 = (MySearchViewHolder) myViewHolder;
            myViewHolder1.name.setText(searchList.get(i).getSearchquery());
            // Hides the divider on the final row. The else branch turns it back on for other rows,
            // such as a row that was last before the list grew.
            if (i==searchList.size()-1){
                myViewHolder1.divider.setVisibility(View.GONE);
            }else {
                myViewHolder1.divider.setVisibility(View.VISIBLE);

            }
        }

        @Override
        public int getItemCount() {
            return searchList.size();
        }
}
