/*
 * Base row holder that finds the click container for its row type: groupContainer for type 1 rows
 * and childContainer for type 2 rows.
 */
package com.app.ktk.widget.expandablerecyclerview.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.ktk.R;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public ViewGroup groupContainer;
    public ViewGroup childContainer;

    // type 1: group row, type 2: child row
    public BaseViewHolder(View itemView,int type) {
        super(itemView);
        // Each holder sets at most one container; any other type leaves both null.
        switch(type){
            case 1:
                groupContainer= itemView.findViewById(R.id.group);
                break;
            case 2:
                childContainer= itemView.findViewById(R.id.child);
                break;
            default:
                break;
        }
    }
}
