/*
 * Holds one RecyclerView row's views for an app entry, its name text, its icon, a second image
 * appnew and the card layout, found once in the constructor so binding code can set them without
 * further lookups.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class AdViewHolderView extends RecyclerView.ViewHolder{
    public TextView appname;
    public ImageView appicon,appnew;
    public RelativeLayout rel_cardList;

    public AdViewHolderView(View itemView) {
        super(itemView);

        appicon=(ImageView)itemView.findViewById(R.id.appicon);
        appnew=(ImageView)itemView.findViewById(R.id.appnew);
        appname=(TextView)itemView.findViewById(R.id.appname);
        rel_cardList=(RelativeLayout)itemView.findViewById(R.id.rel_cardList);

    }
}
