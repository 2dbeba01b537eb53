/*
 * Turns a category-list response into a pull-to-refresh result. A null data block, or a null or
 * empty category_list, produces the empty message. Otherwise each child in second_catg receives
 * its parent's catg_id and key. A child with catg_id 0 also takes the parent's catg_name as
 * fake_catg_name. Only the top-level categories go into the result list, with children left nested
 * inside them.
 */
package com.baidu.cyvoto.home.model;

import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.view.ptr.impl.command.CommandResult;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.List;

class CategoryListCallback extends PTRListPageModel.PTRListModelController<CategoryModel>.AutoCallbackErrorRequestHandler<MoreCategory> {

    final CategoryModel.CategoryListController controller;

    CategoryListCallback(CategoryModel.CategoryListController controller) {
        // The handler is an inner class of the controller, so it needs the controller as its
        // enclosing instance.
        controller.super();
        this.controller = controller;
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response, MoreCategory data) {
        handleCategoryResponse(request, response, data);
    }

    public void handleCategoryResponse(MApiRequest request, MApiResponse response, MoreCategory data) {
        if (data.data == null) {
            controller.getPTRCommand().callbackEmptyMessage();
            return;
        }

        if (data.data.category_list != null && data.data.category_list.length != 0) {
            for (Category cat : data.data.category_list) {
                if (cat.second_catg != null) {
                    for (Category second : cat.second_catg) {
                        // Parent links are written onto the response objects themselves before
                        // they are handed on.
                        second.parent_catg_id = cat.catg_id;
                        second.parent_key = cat.key;
                        if (second.catg_id == 0)
                            second.fake_catg_name = cat.catg_name;
                    }
                }
            }

            // Copies the array into a list in server order.
            List<Category> list = new ArrayList<Category>();
            for (Category category : data.data.category_list) {
                list.add(category);
            }

            CommandResult result = controller.getPTRCommand().generateResult(list, false, true);
            controller.getPTRCommand().callback(result);
        } else {
            controller.getPTRCommand().callbackEmptyMessage();
        }
    }

}
