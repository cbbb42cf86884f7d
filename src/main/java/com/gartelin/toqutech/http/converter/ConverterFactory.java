/*
 * Gives Retrofit one ResponseConverter per API method, set up with the method's declared response
 * type and its ResponseMode value.
 */
package com.gartelin.toqutech.http.converter;

import com.gartelin.toqutech.http.annotation.ResponseMode;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
        Annotation[] annotations, Retrofit retrofit) {
        int mode = 0;
        // The first ResponseMode found wins. A method without one gets mode 0, the envelope parse.
        for (Annotation annotation : annotations) {
            if (annotation instanceof ResponseMode) {
                mode = ((ResponseMode) annotation).value();
                break;
            }
        }
        return new ResponseConverter<>(type, mode);
    }
}
