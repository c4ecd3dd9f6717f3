/*
 * Consent choices: personalised ads and data collection (two boxes), the partner companies (a
 * click opens one's policy), and the buttons privacy policy (1000), back (1) and save, whose
 * button type holds the choice: 100 for personalised ads plus 10 for data collection.
 */
package com.common.gdpr.ui.customAlert;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.common.game.R;
import com.common.gdpr.CompanyModel;

import java.util.ArrayList;
import java.util.List;

public class CompanyListDialog extends ConsentDialog {
    public interface OnCompanyClickListener {
        void onCompanyClick(CompanyModel.Company company, int position);
    }

    public CompanyListDialog(Context context, boolean canUsePrivacyData, boolean canCollectData, String title,
                             List<CompanyModel.Company> companies, OnButtonClickListener listener,
                             FirstPageDialog.OnCheckedListener checkedListener,
                             OnCompanyClickListener companyClickListener) {
        // Dialog type 3 marks the partner list for the listener; super inflates the layout, so the
        // findViewById calls below find their views.
        super(context, 3, R.layout.gdpr_company_list_dialog, listener);
        // A null title keeps the text set in the layout.
        if (title != null) {
            ((TextView) findViewById(R.id.gdpr_title)).setText(title);
        }
        CheckBox personalAds = findViewById(R.id.gdpr_personal_ads);
        CheckBox collectData = findViewById(R.id.gdpr_collect_data);
        // The starting states are set before the listeners are attached, so setting them reports
        // no change to checkedListener.
        personalAds.setChecked(canUsePrivacyData);
        collectData.setChecked(canCollectData);
        // checkedListener gets box 1 for personalised ads and box 2 for data collection.
        personalAds.setOnCheckedChangeListener((v, checked) -> checkedListener.onChecked(1, checked));
        collectData.setOnCheckedChangeListener((v, checked) -> checkedListener.onChecked(2, checked));

        List<String> names = new ArrayList<>();
        // Names are copied in list order, so a clicked row's position indexes the same company in
        // companies.
        for (CompanyModel.Company company : companies) {
            names.add(company.getName());
        }
        ListView list = findViewById(R.id.gdpr_companies);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) ->
                companyClickListener.onCompanyClick(companies.get(position), position));

        bindButton(R.id.gdpr_button_policy, 1000);
        bindButton(R.id.gdpr_button_back, 1);
        // This replaces the click listener that bindButton set, so save reports the boxes: both
        // checked gives 110, only data collection gives 10, neither gives 0.
        bindButton(R.id.gdpr_button_save, 0).setOnClickListener(v ->
                click((personalAds.isChecked() ? 100 : 0) + (collectData.isChecked() ? 10 : 0)));
    }
}
