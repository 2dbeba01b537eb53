package com.baidu.augmentreality.spirit.bean;

import com.baidu.augmentreality.bean.ObjectBean;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;
import com.baidu.augmentreality.widget.BaseCube;

import rajawali.i.b_2;

/** The box a nest spirit is caught in: a cube of the bean's size and colours, seen from inside as well. */
public class SpiritNestCube extends BaseCube {
    public SpiritNestCube(ObjectBean bean, RajawaliRendererExt renderer, b_2 parser) {
        super(bean, renderer, parser);
        setDoubleSided(true);
    }
}
