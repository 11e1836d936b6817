/*
 * Shows the line items of an enquiry cart, pairing each product with the line item at the same
 * index in a parallel list. The constructor first totals quantity × MRP over all line items, then
 * hands the total and the line-item count to ViewEnquiresProductActivity; the context must be that
 * activity. Each row then shows the product's name and composition, the line's rate, quantity and
 * note, tick or cross icons for sample and dossier, and the line total.
 */
package com.lorvotix.cnote.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvotix.cnote.R;
import com.lorvotix.cnote.ViewEnquiresProductActivity;
import com.lorvotix.cnote.pojo.EnquiryCartLineItemResponsePojo;
import com.lorvotix.cnote.pojo.Product;
import com.lorvotix.cnote.ui.AWTextView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Both lists are read by the same position, and the count comes from alProducts, so the line-item
 * list must be at least as long and in matching order.
 */
public class ProductListAdminEnquiryCartAdapter extends RecyclerView.Adapter<ProductListAdminEnquiryCartAdapter.ViewHolder> {

    List<Product.ProductData> alProducts;
    List<EnquiryCartLineItemResponsePojo> alEnquiryCartLineItems;
    Context context;
    DecimalFormat precision = new DecimalFormat("##,##,##,###.00");
    /**
     * Accumulated once in the constructor; later changes to the lists do not update it.
     */
    Double totalSum = 0.0;

    public ProductListAdminEnquiryCartAdapter(List<Product.ProductData> alProducts, List<EnquiryCartLineItemResponsePojo> alEnquiryCartLineItems, Context context) {
        this.alProducts = alProducts;
        this.alEnquiryCartLineItems = alEnquiryCartLineItems;
        this.context = context;

        for (int i = 0; i < alEnquiryCartLineItems.size(); i++) {

            EnquiryCartLineItemResponsePojo enquiryCartLineItemResponsePojo = alEnquiryCartLineItems.get(i);

            // MRP and quantity are turned into text and parsed back as doubles. For example, an
            // MRP of 25.5 with quantity 4 adds 102.0 to the sum.
            final double mrp = Double.parseDouble(enquiryCartLineItemResponsePojo.getMrp().toString());

            final double quantities = Double.parseDouble(String.valueOf(enquiryCartLineItemResponsePojo.getQuantity()));

            final double total = quantities * mrp;

            totalSum = totalSum + total;
        }
        ((ViewEnquiresProductActivity) context).displaySum(totalSum, alEnquiryCartLineItems.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_product_list_admin_enquiry_product, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Product.ProductData product = alProducts.get(position);
        EnquiryCartLineItemResponsePojo lineItem = alEnquiryCartLineItems.get(position);
        holder.tvProductName.setText(product.getProduct());
        holder.tvComposition.setText(product.getComposition());
        holder.tvRate.setText(String.valueOf(precision.format(lineItem.getMrp())));
        holder.tvQuantity.setText(String.valueOf(lineItem.getQuantity()));
        holder.tvRemark.setText(lineItem.getNote());

        holder.imgSample.setImageResource(0);
        holder.imgDossier.setImageResource(0);

        // Each branch sets an icon, so a recycled row always shows the flag of its own line item.
        if (lineItem.isSample())
            holder.imgSample.setImageResource(R.drawable.right_tick);
        else
            holder.imgSample.setImageResource(R.drawable.wrong_tick);

        if (lineItem.isDossier())
            holder.imgDossier.setImageResource(R.drawable.right_tick);
        else
            holder.imgDossier.setImageResource(R.drawable.wrong_tick);

        try {
            // The line total is quantity × MRP formatted with precision. For example, 3 × 12.5
            // shows "37.50".
            Double total = Double.parseDouble(String.valueOf(lineItem.getQuantity())) * lineItem.getMrp();
            holder.tvTotal.setText(precision.format(total));
        } catch (NumberFormatException e) {

        }


    }

    @Override
    public int getItemCount() {
        return alProducts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AWTextView tvProductName;
        private AWTextView tvQuantity;
        private AWTextView tvRate;
        private AWTextView tvTotal;
        private AWTextView tvRemark;
        private AWTextView tvComposition;
        private ImageView imgDossier;
        private ImageView imgSample;

        public ViewHolder(View itemView) {
            super(itemView);

            tvProductName = (AWTextView) itemView.findViewById(R.id.tvProductName);
            tvQuantity = (AWTextView) itemView.findViewById(R.id.tvQuantity);
            tvRate = (AWTextView) itemView.findViewById(R.id.tvRate);
            tvTotal = (AWTextView) itemView.findViewById(R.id.tvTotal);
            tvRemark = (AWTextView) itemView.findViewById(R.id.tvRemark);
            tvComposition = (AWTextView) itemView.findViewById(R.id.tvComposition);
            imgDossier = (ImageView) itemView.findViewById(R.id.imgDossier);
            imgSample = (ImageView) itemView.findViewById(R.id.imgSample);
        }


        @Override
        public void onClick(View v) {

        }
    }


}
