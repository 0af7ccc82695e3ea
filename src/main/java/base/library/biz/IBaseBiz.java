package base.library.biz;

/**
 * Description    Biz业务层基类Android端接口
 *
 */
public interface IBaseBiz<P> {

}
