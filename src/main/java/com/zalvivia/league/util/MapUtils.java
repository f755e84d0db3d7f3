/*
 * Computes the great-circle distance in kilometres between two longitude/latitude points, with a
 * main that prints one sample.
 */
package com.zalvivia.league.util;

import com.zalvivia.league.StringDecryptor;

public class MapUtils {
    public static double getDistance(double lon1,double lat1,double lon2,double lat2) {
        int r=6371;//地球半径千米
        double num=0.017453292519943295;
        // num is π/180, turning degrees into radians for the spherical law of cosines; scaling to
        // metres before Math.round keeps three decimals, so identical points give acos(1)=0 and
        // 0.0.
        return Math.round(Math.acos(Math.sin(lat1*num)*Math.sin(lat2*num)+Math.cos(lat1*num)*Math.cos(lat2*num)*Math.cos(lon2*num-lon1*num))*r*1000)/1000.0;// 乘6371 得出来的是千米数
    }
    public static void main(String[] args) {
        double result=MapUtils.getDistance(205.395583333332,57.9323888888888,  206.4,57.94);
        System.out.println(StringDecryptor.decrypt("")+result);
    }
}
