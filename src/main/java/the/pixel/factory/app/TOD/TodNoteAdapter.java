/*
 * Shows a list that it holds by reference without copying it, so rows change only when the owner
 * edits that list and calls notifyDataSetChanged. Each row is inflated from tod_note_row and bound
 * to the note text at its position.
 */
package the.pixel.factory.app.TOD;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import the.pixel.factory.app.R;

/**
 * Lists the notes of an offer, one row each.
 */
public class TodNoteAdapter extends RecyclerView.Adapter<TodNoteAdapter.ViewHolder> {
    private Context context;
    private List<TodNoteModel> notes;

    public TodNoteAdapter(Context context, List<TodNoteModel> notes) {
        this.context = context;
        this.notes = notes;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.tod_note_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.note.setText(notes.get(position).getNote());
    }

    @Override
    public int getItemCount() {
        // Size of the shared list, so it is 0 until the owner's request fills it.
        return notes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView note;

        public ViewHolder(View itemView) {
            super(itemView);
            note = itemView.findViewById(R.id.note);
        }
    }
}
