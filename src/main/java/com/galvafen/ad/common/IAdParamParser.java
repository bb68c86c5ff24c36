/*
 * Single-method contract; CsjAdParamParser implements it to build its CsjAdShowCase.
 */
package com.galvafen.ad.common;

/**
 * 把广告参数和游戏传入的展示信息转换成插件自己的参数类型 M。
 */
public interface IAdParamParser<M> {

    M parser(GalvaFenAdParams adParams, GalvaFenAdShowCase showCase);
}
