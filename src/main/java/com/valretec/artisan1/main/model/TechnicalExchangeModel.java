/*
 * Returns four hard-coded title-and-body articles. The order of the add calls is the order callers
 * receive.
 */
package com.valretec.artisan1.main.model;

import com.valretec.artisan1.main.been.TechnicalIntroduction;
import com.valretec.artisan1.main.model.impl.ITechnicalExchangeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 技术交流的固定专题，保存在内存中，不读本地存储或网络。
 */
public class TechnicalExchangeModel implements ITechnicalExchangeModel {
    @Override
    public List<TechnicalIntroduction> queryTechnicalExchange() {
        // A new list is built on each call, so a caller may add to or remove from it without
        // changing what the next call returns.
        List<TechnicalIntroduction> itemList = new ArrayList<>();
        itemList.add(new TechnicalIntroduction("水电改造注意事项",
                "强电与弱电分管分槽敷设，间距不小于30厘米；电线必须穿管，管内不得有接头；"
                        + "水管安装后做打压试验，0.8兆帕保压30分钟不降压方可封槽。"));
        itemList.add(new TechnicalIntroduction("瓷砖铺贴空鼓的预防",
                "基层清理干净并充分湿润，瓷砖提前浸水阴干；水泥砂浆饱满，"
                        + "铺贴后用橡皮锤敲实，单块空鼓面积不超过5%。"));
        itemList.add(new TechnicalIntroduction("卫生间防水施工",
                "地面与墙面交接处先做加强层，防水涂料涂刷两到三遍；"
                        + "淋浴区墙面防水高度不低于1.8米，完工后做闭水试验48小时。"));
        itemList.add(new TechnicalIntroduction("墙面乳胶漆施工",
                "腻子分两到三遍批刮，每遍干透后打磨平整；先刷一遍底漆，"
                        + "再刷两遍面漆，两遍之间间隔不少于2小时。"));
        return itemList;
    }
}
