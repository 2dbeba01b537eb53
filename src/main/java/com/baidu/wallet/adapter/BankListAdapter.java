/*
 * Feeds a ListView of banks and serves as its section indexer and filter. setData and the filter's
 * publishResults both go through show, which swaps the visible list and rebuilds the section
 * letters. all holds the full list and shown the current filtered one. getView shows a letter
 * header only on the first row of its section, found by mapping the position to its section and
 * back. A row tap returns that bank to the calling activity and finishes it.
 */
package com.baidu.wallet.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.android.pay.res.ResourceUtils;
import com.baidu.wallet.loader.BankListFetcher.Bank;
import com.baidu.wallet.ui.BankSearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The bank list of the bank search screen, indexed by the first letter of each bank's pinyin (a row
 * that starts a letter shows it). Text typed into the list filters it: banks whose name or pinyin
 * holds the text. A tapped bank is the screen's result (BANK_NAME, BANK_CODE).
 */
public class BankListAdapter extends BaseAdapter implements SectionIndexer, Filterable {

    private final Activity activity;
    private List<Bank> all = new ArrayList<Bank>();
    /**
     * Starts as the same list as all, until a filter result replaces it.
     */
    private List<Bank> shown = all;
    private String[] sections = new String[0];

    public BankListAdapter(final Activity activity, ListView listView) {
        this.activity = activity;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes shown, so after filtering a tap returns the bank from the
                // filtered list.
                Bank bank = getItem(position);
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra(BankSearchActivity.BANK_NAME, bank.bank_name)
                        .putExtra(BankSearchActivity.BANK_CODE, bank.bank_code));
                activity.finish();
            }
        });
    }

    /** The banks, in the list's order. */
    @SuppressWarnings("unchecked")
    public void setData(List banks) {
        // The given list is stored, not copied, and the filter searches it.
        all = banks;
        show(all);
    }

    private void show(List<Bank> banks) {
        shown = banks;
        // Letters are kept in first-seen order: pinyins "gongshang", "jianshe", "guangda" give
        // sections G, J. contains makes the scan linear per bank.
        List<String> letters = new ArrayList<String>();
        for (Bank bank : banks) {
            String letter = letter(bank);
            if (!letters.contains(letter)) {
                letters.add(letter);
            }
        }
        sections = letters.toArray(new String[0]);
        notifyDataSetChanged();
    }

    private static String letter(Bank bank) {
        // An empty pinyin goes under "#". Otherwise the first letter is upper-cased with
        // Locale.ROOT, so "zhaoshang" gives "Z" whatever the device locale.
        return bank.pinyin.isEmpty() ? "#" : bank.pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Bank getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the filter changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(activity)
                .inflate(ResourceUtils.getLayout(activity, "bd_wallet_bank_list_item"), parent, false);
        Bank bank = getItem(position);
        TextView index = (TextView) row.findViewById(ResourceUtils.getId(activity, "bank_index"));
        // With shown pinyins gongshang, guangda, jianshe, position 1 maps to section G (index 0),
        // whose first row is 0. Since 0 is not 1, the letter is hidden on row 1.
        boolean first = getPositionForSection(getSectionForPosition(position)) == position;
        index.setText(letter(bank));
        index.setVisibility(first ? View.VISIBLE : View.GONE);
        ((TextView) row.findViewById(ResourceUtils.getId(activity, "bank_name"))).setText(bank.bank_name);
        return row;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the first row whose letter matches the section, or 0 when none does.
        for (int i = 0; i < shown.size(); i++) {
            if (letter(shown.get(i)).equals(sections[section])) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        String letter = letter(shown.get(position));
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].equals(letter)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence typed) {
                // Null becomes "" and the text is trimmed and lower-cased. "" is contained in
                // every string, so clearing the text brings back the whole list.
                String text = typed == null ? "" : typed.toString().trim().toLowerCase(Locale.ROOT);
                List<Bank> found = new ArrayList<Bank>();
                for (Bank bank : all) {
                    // The name is matched as typed text, and the pinyin is lower-cased first, so
                    // "jian" matches the pinyin "JianShe".
                    if (bank.bank_name.contains(text) || bank.pinyin.toLowerCase(Locale.ROOT).contains(text)) {
                        found.add(bank);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence typed, FilterResults results) {
                // Goes through show, so the section letters are rebuilt for the filtered banks.
                show((List<Bank>) results.values);
            }
        };
    }
}
