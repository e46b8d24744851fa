package androidx.databinding;

// What the data-binding compiler generates for the app: it hands on to the libraries' mappers.
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // The merged mapper looks up bindings in each mapper added here.
    addMapper(new cn.dalrolix.libbasic.DataBinderMapperImpl());
  }
}
