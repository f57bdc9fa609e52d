/*
 * Feeds a grid of feedback images from imagePaths, adding one extra add slot while fewer than
 * MAX_IMAGES paths are present. Each bound view gets a click listener and a remove listener that
 * carry its position, so a tap maps back to an imagePaths index or to the add slot.
 */
package com.app.ktk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.ktk.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import app.feedback.image.ImageClickListener;
import app.feedback.image.ImageRemoveListener;

/**
 * 意见反馈图片列表：已选图片（可预览、可删除），不足3张时末尾为添加位
 */
public class FeedBackImageAdapter extends RecyclerView.Adapter<FeedBackImageAdapter.ImageHolder> {
    public static final int MAX_IMAGES = 3;
    public final Context context;
    public final List<String> imagePaths;

    public FeedBackImageAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_feedback_image, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // Positions below the path count are images; the position right after them is the add
        // slot.
        if (position < imagePaths.size()) {
            Glide.with(context).load(new File(imagePaths.get(position))).centerCrop().into(holder.imageView);
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            // Clearing the Glide request on a recycled holder stops an earlier image load from
            // replacing the add icon.
            Glide.with(context).clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.ic_feedback_add);
            holder.deleteView.setVisibility(View.GONE);
        }
        // Both listeners are attached at every position, including the add slot, where the delete
        // icon is hidden.
        holder.imageView.setOnClickListener(new ImageClickListener(this, position));
        holder.deleteView.setOnClickListener(new ImageRemoveListener(this, position));
    }

    @Override
    public int getItemCount() {
        // With 2 paths this returns 3: two images plus the add slot. With 3 or more paths it
        // returns 3 with no add slot, so only the first three paths are shown.
        return imagePaths.size() < MAX_IMAGES ? imagePaths.size() + 1 : MAX_IMAGES;
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final ImageView deleteView;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
            deleteView = itemView.findViewById(R.id.iv_delete);
        }
    }
}
