/*
 * Binds a list of ModelAcMain items to RecyclerView cells that each show one image, and reports
 * cell taps to a listener as item positions. The list is held by reference, so binding and
 * getItemCount read its current contents. Each view holder captures the click listener when it is
 * created, so setOnItemClickListener must run before the RecyclerView builds its holders; holders
 * made earlier keep the listener that was set then, possibly null.
 */
package com.mivatia.allofficefilereader.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivatia.allofficefilereader.R;
import com.mivatia.allofficefilereader.interfaces.OnRecyclerItemClickLister;
import com.mivatia.allofficefilereader.models.ModelAcMain;

import java.util.ArrayList;

public class mainPracticAdapter extends RecyclerView.Adapter<mainPracticAdapter.AdapterViewHolder>{
    Context context;
    ArrayList<ModelAcMain> modelAcMainList;
    OnRecyclerItemClickLister onRecyclerItemClickLister;
    public mainPracticAdapter(Context context, ArrayList<ModelAcMain> modelAcMainList) {
        this.context = context;
        this.modelAcMainList = modelAcMainList;
    }
    @NonNull
    @Override
    public AdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated with attachToRoot false because RecyclerView attaches the item
        // view itself; the listener passed is the field's value at this moment.
        return new AdapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_practic_main,parent,false),onRecyclerItemClickLister);
    }

    @Override
    public void onBindViewHolder(@NonNull mainPracticAdapter.AdapterViewHolder holder, int position) {
        ModelAcMain main = modelAcMainList.get(position);
        // The model supplies a drawable resource id, which the image view loads itself.
        holder.itemImageView.setImageResource(main.getItemImageId());
        main.getItemName();
    }
    @Override
    public int getItemCount() {
        return modelAcMainList.size();
    }
    /**
     * Builds a two-color gradient that runs from colorStrat at the top-left corner to colorEnd at
     * the bottom-right corner.
     */
    public GradientDrawable setCardGradient(int colorStrat, int colorEnd){
        int[] gradientColor = {Integer.parseInt(String.valueOf(colorStrat)), Integer.parseInt(String.valueOf(colorEnd))};
        return new GradientDrawable(GradientDrawable.Orientation.TL_BR,gradientColor);
    }

    /**
     * Reaches only holders created after this call, because each holder keeps the listener it was
     * built with.
     */
    public void setOnItemClickListener(OnRecyclerItemClickLister onRecyclerItemClickLister){
        this.onRecyclerItemClickLister = onRecyclerItemClickLister;
    }
    public static class AdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImageView;
        RelativeLayout itemIVRoot;
        public AdapterViewHolder(@NonNull View itemView, OnRecyclerItemClickLister onRecyclerItemClickLister) {
            super(itemView);
            itemIVRoot = itemView.findViewById(R.id.itemView_acMain_ivRoot);
            itemImageView = itemView.findViewById(R.id.itemView_acMain_imageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerItemClickLister!=null){
                        // The position is read at click time so it reflects inserts or removals
                        // since binding; NO_POSITION means the item is gone or awaiting layout.
                        int position = getAdapterPosition();
                        if (position!=RecyclerView.NO_POSITION){
                            onRecyclerItemClickLister.onItemClicked(position);
                        }
                    }
                }
            });
        }
    }
}
