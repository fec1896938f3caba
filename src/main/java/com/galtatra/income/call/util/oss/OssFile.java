package com.galtatra.income.call.util.oss;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * 上传的文件表
 */
public class OssFile extends LitePalSupport implements Serializable {

}
