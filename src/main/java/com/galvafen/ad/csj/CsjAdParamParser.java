/*
 * Copies the generic show case into a CsjAdShowCase and reuses the resolved ad id as the code id.
 * It then fills image size, ad count, reward name and orientation from the ad params, with
 * defaults that depend on the landscape flag.
 */
package com.galvafen.ad.csj;

import com.galvafen.ad.common.GalvaFenAdParams;
import com.galvafen.ad.common.GalvaFenAdShowCase;
import com.galvafen.ad.common.IAdParamParser;

/**
 * 由广告参数和游戏的展示信息生成穿山甲的调用参数；广告位id就是已换算好的 adId。
 */
public class CsjAdParamParser implements IAdParamParser<CsjAdShowCase> {

    // 穿山甲 TTAdConstant 中的视频方向
    private static final int VERTICAL = 1;
    private static final int HORIZONTAL = 2;

    @Override
    public CsjAdShowCase parser(GalvaFenAdParams adParams, GalvaFenAdShowCase showCase) {
        CsjAdShowCase csj = new CsjAdShowCase();
        csj.setAdId(showCase.getAdId());
        csj.setShowId(showCase.getShowId());
        csj.setServerId(showCase.getServerId());
        csj.setUserId(showCase.getUserId());
        csj.setAdListener(showCase.getAdListener());
        csj.setCodeId(showCase.getAdId());
        // 未配置尺寸时按屏幕方向取全屏尺寸
        int longSide = 1920, shortSide = 1080;
        // A configured size that is not an integer makes Integer.parseInt throw
        // NumberFormatException out of parser.
        csj.setImageAcceptedWidth(Integer.parseInt(adParams.get("image_accepted_width", String.valueOf(adParams.isLand() ? longSide : shortSide))));
        csj.setImageAcceptedHeight(Integer.parseInt(adParams.get("image_accepted_height", String.valueOf(adParams.isLand() ? shortSide : longSide))));
        // Asks for one ad unless ad_count says otherwise.
        csj.setAdCount(Integer.parseInt(adParams.get("ad_count", "1")));
        csj.setRewardName(adParams.get("reward_name", ""));
        csj.setOrientation(adParams.isLand() ? HORIZONTAL : VERTICAL);
        return csj;
    }
}
