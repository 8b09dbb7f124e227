package androidx.databinding;

/**
 * Written by hand in place of the class the data-binding compiler generates for each app.
 * DataBindingUtil loads it by this name; it hands lookups to the app's mapper, whose dependencies
 * (the library mappers) MergedDataBinderMapper adds in turn.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.melmeren.getresponse.DataBinderMapperImpl());
  }
}
