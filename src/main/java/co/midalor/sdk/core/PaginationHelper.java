/*
 * Walks a paged source one chunk at a time and reports each chunk to a PaginationCallback. A
 * subclass supplies getChunkAtOffset, which fetches a chunk and reports it through an
 * IOperationCallback, and also supplies getCount and shouldContinue, which decide the next offset
 * and when to stop. getPages builds that callback. When enumerating to the end, the callback calls
 * getPages again with the advanced offset, so each page is requested only after the previous one
 * arrives. Exceptions thrown inside the caller's callbacks are logged and swallowed so they cannot
 * break the chain.
 */
package co.midalor.sdk.core;

import co.midalor.sdk.internal.IOperationManager;
import co.midalor.util.logger.RaveLog;

public abstract class PaginationHelper<T> {
	protected static final String TAG = "PaginationHelper";
	/**
	 * Runtime class checked against each result before the unchecked cast to T, because the
	 * generic type is erased and cannot be tested directly.
	 */
	private Class<?> containerType = null;
	
	public static interface PaginationCallback<T> {
		public void onPaginationStart();
		public void onNextPage(int offset, T chunk);
		public void onPaginationFinished();
		public void onFailure(String errorMsg);
	}
	
	public PaginationHelper(Class<?> containerType) {
		this.containerType = containerType;
	}

	public void getAllPages(final PaginationCallback<T> paginationCallback) {
		getPages(paginationCallback, 0, true);
	}
	
	public void getPagesFromOffset(int offset, final PaginationCallback<T> paginationCallback) {
		getPages(paginationCallback, offset, false);
	}
	
	protected abstract int getCount(T container);

	protected abstract boolean shouldContinue(int offset, T container);
	
	protected abstract void getChunkAtOffset(int offset, IOperationManager.IOperationCallback callback);

	/**
	 * Recursive step: each call fetches one chunk, and the callback built here either starts the
	 * next call or ends with onPaginationFinished or onFailure.
	 */
	protected void getPages(final PaginationCallback<T> paginationCallback,
			final int offset, final boolean enumerateToEnd) {
		IOperationManager.IOperationCallback callback = new IOperationManager.IOperationCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void publishResult(int id, Object object) {
				if (containerType.isInstance(object)) {
					T returnedChunk = (T) object;

					// onPaginationStart fires only when offset is 0, so getPagesFromOffset with a
					// nonzero offset never triggers it.
					if (offset == 0) {
						try { paginationCallback.onPaginationStart(); } 
						catch (Throwable t) { RaveLog.e(TAG,
								"Error inside the onPaginationStart callback implemented in " + paginationCallback.getClass().getName(),
								t); };
					}

					try { paginationCallback.onNextPage(offset, returnedChunk); } 
					catch (Throwable t) { RaveLog.e(TAG, 
							"Error inside the onNextPage callback implemented in " + paginationCallback.getClass().getName(), 
							t); }

					if (enumerateToEnd) {
						// The next offset is this offset plus the chunk size, e.g. offset 20 with
						// 10 items gives 30, which shouldContinue then checks against the chunk.
						int newOffset = offset + getCount(returnedChunk);
						if (shouldContinue(newOffset, returnedChunk)) {
							getPages(paginationCallback, newOffset, enumerateToEnd);
						} else {
							safePaginationFinished(paginationCallback);
						}
					} else {
						safePaginationFinished(paginationCallback);
					}
				} else {
					String message = "Container returned doesn't match expected type" 
								+ containerType.getName();
					
					safePaginationFailed(paginationCallback, message);
				}
			}

			@Override
			public void error(int id, String message) {
				safePaginationFailed(paginationCallback, message);
			}
			
			private void safePaginationFinished(final PaginationCallback<T> paginationCallback) {
				try { paginationCallback.onPaginationFinished(); } 
				catch (Throwable t) { RaveLog.e(TAG, 
						"Error inside the onPaginationFinished callback implemented in " + paginationCallback.getClass().getName(), 
						t); }
			}
			
			private void safePaginationFailed(final PaginationCallback<T> paginationCallback, String message) {
				try { paginationCallback.onFailure(message); } 
				catch (Throwable t) { RaveLog.e(TAG,
						"Error inside the onPaginationFailed callback implemented in " + paginationCallback.getClass().getName(),
						t);}
			}
		};
		// Returns without waiting; all further work runs whenever getChunkAtOffset reports to the
		// callback.
		getChunkAtOffset(offset, callback);
		
	}
}
