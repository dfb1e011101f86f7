package sse.ngts.common.core.biz;

/**
 * Root of the business constants; each product extends it with its own.
 */
public interface BizConstant {
}
