/*
 * Shows English magic cards as list rows, each with a picture, a name image and a background that
 * marks whether the card is bought. Only the first row shows an enter button. A row counts as
 * bought when either CommonSharePreferences or CacheSp reports it. Each enter button is wired to
 * EnglishCardClickListener, which reads this adapter's context, activity and lastClickTime and
 * calls downloadIfNeeded before starting a game. The constructor casts the context to Activity, so
 * an Activity must be passed in.
 */
package com.renlavex.magicschools.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.base.base.EnglishCard;
import com.renlavex.magicschools.base.base.User;
import com.renlavex.magicschools.base.util.BaseCommon;
import com.renlavex.magicschools.base.util.CacheSp;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.base.util.Constant;
import com.renlavex.magicschools.base.util.ConstantMagicGame;
import com.renlavex.magicschools.base.util.DownLoaderTaskDialog;
import com.renlavex.magicschools.base.util.Tools;

import java.util.List;

public class EnglishCardAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<EnglishCard> cards;
    final Context context;
    /**
     * The same object as context, cast once so the click listener can start activities from it.
     */
    Activity activity;

    /**
     * Time in milliseconds of the last hint playback. EnglishCardClickListener updates it to
     * throttle repeated taps, and 0 lets the first tap through.
     */
    long lastClickTime = 0;

    public EnglishCardAdapter(Context context, List<EnglishCard> cards) {
        this.context = context;
        activity = (Activity) this.context;
        inflater = LayoutInflater.from(this.context);
        this.cards = cards;

    }

    // Starts the game resource download when needed; true if a download was started
    final boolean downloadIfNeeded(String soundName, String downloadPath) {
        BaseCommon baseCommon = new BaseCommon();
        // When isNeedLoad reports the resource for soundName as not needed, nothing is downloaded
        // and false is returned. Every path that starts no download returns false.
        if (baseCommon.isNeedLoad("magic_game", soundName)) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // A download starts only while Wi-Fi is enabled. Otherwise a short toast is shown.
            if (!wifi.isWifiEnabled()) {
                Toast.makeText(context, "请在WIFI环境下进行下载", Toast.LENGTH_SHORT).show();
            } else {
                DownLoaderTaskDialog downloadTask = new DownLoaderTaskDialog(downloadPath,
                        Constant.sdcard_path + "/raz_english/", "magic_game", "1",
                        "magic_game", context);
                // The task is built before the storage check but runs only when Tools.sdCard()
                // returns true. Otherwise a long toast is shown.
                boolean hasSdCard = Tools.sdCard();
                if (hasSdCard) {
                    downloadTask.execute();
                    return true;
                } else {
                    Toast.makeText(context, "没有SD卡或者SD卡剩余空间不足！",
                            Toast.LENGTH_LONG).show();
                }
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        EnglishCardViewHolder holder;

        if (convertView == null) {
            holder = new EnglishCardViewHolder(this);
            convertView = inflater.inflate(R.layout.row_english_card, null, false);

            holder.cardPicture = (ImageView) convertView.findViewById(R.id.image1);
            holder.cardName = (ImageView) convertView.findViewById(R.id.image2);
            holder.background = (ImageView) convertView.findViewById(R.id.background);
            holder.enterButton = (ImageView) convertView.findViewById(R.id.image3);

            convertView.setTag(holder);

        } else {
            holder = (EnglishCardViewHolder) convertView.getTag();
        }

        // Visibility is reset on every bind because rows are recycled. Only position 0 shows the
        // enter button.
        if (position == 0) {
            holder.enterButton.setVisibility(View.VISIBLE);
        } else {
            holder.enterButton.setVisibility(View.GONE);
        }

        EnglishCard card = cards.get(position);
        holder.cardPicture.setImageResource(card.getCardPic());
        holder.cardName.setImageResource(card.getCardName());

        // Each of positions 0 to 3 pairs a CommonSharePreferences getter with a CacheSp buy code.
        // Positions 2 and 3 read the same getter and code "4000003".
        if (position == 0) {
            if (CommonSharePreferences.getBuyMofa1(context)
                    || new CacheSp().spGetBuyStatus(context, "4000001")) {
                holder.background.setBackgroundResource(R.drawable.english_card_item_check);
            } else {
                holder.background.setBackgroundResource(R.drawable.english_card_item_uncheck);
            }

            // The enter image shows its playable form only when the user is logged in and game 1
            // is open, the same two conditions the click listener checks.
            if (User.isLogin(context)
                    && ConstantMagicGame.getIsOpenGame(context, 1)) {
                holder.enterButton.setImageResource(R.drawable.enter);
            } else {
                holder.enterButton.setImageResource(R.drawable.enter_notbuy);
            }

        } else if (position == 1) {
            if (CommonSharePreferences.getBuyMofa2(context)
                    || new CacheSp().spGetBuyStatus(context, "4000002")) {
                holder.background.setBackgroundResource(R.drawable.english_card_item_check);
            } else {
                holder.background.setBackgroundResource(R.drawable.english_card_item_uncheck);
            }
        } else if (position == 2) {
            if (CommonSharePreferences.getBuyMofa3(context)
                    || new CacheSp().spGetBuyStatus(context, "4000003")) {
                holder.background.setBackgroundResource(R.drawable.english_card_item_check);
            } else {
                holder.background.setBackgroundResource(R.drawable.english_card_item_uncheck);
            }
        } else if (position == 3) {
            if (CommonSharePreferences.getBuyMofa3(context)
                    || new CacheSp().spGetBuyStatus(context, "4000003")) {
                holder.background.setBackgroundResource(R.drawable.english_card_item_check);
            } else {
                holder.background.setBackgroundResource(R.drawable.english_card_item_uncheck);
            }
        }

        // The listener holds only the adapter, so every row's button behaves the same. A new one
        // is set on each bind.
        holder.enterButton.setOnClickListener(new EnglishCardClickListener(this));

        return convertView;
    }
}
