// Part of the stand-in for Firebase Storage (not served here): the task of a transfer, a Task that hands everything
// to the task of its finished work.
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/**
 * Every Task call goes to the task of the finished work, so this task's state, result and failure
 * are only that task's. Unlike Firebase's StorageTask, it has no cancel, pause or resume, no
 * snapshot and no progress listeners. A transfer here can't be stopped or watched while it runs.
 */
public abstract class StorageTask<ResultT> extends Task<ResultT> {
    private final Task<ResultT> work;

    StorageTask(Task<ResultT> work) {
        this.work = work;
    }

    @Override
    public Task<ResultT> addOnCanceledListener(OnCanceledListener listener) {
        work.addOnCanceledListener(listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnCanceledListener(Activity activity, OnCanceledListener listener) {
        work.addOnCanceledListener(activity, listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        work.addOnCanceledListener(executor, listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        work.addOnCompleteListener(task -> listener.onComplete(this));
        return this;
    }

    @Override
    public Task<ResultT> addOnCompleteListener(Activity activity, OnCompleteListener<ResultT> listener) {
        work.addOnCompleteListener(activity, task -> listener.onComplete(this));
        return this;
    }

    @Override
    public Task<ResultT> addOnCompleteListener(Executor executor, OnCompleteListener<ResultT> listener) {
        work.addOnCompleteListener(executor, task -> listener.onComplete(this));
        return this;
    }

    @Override
    public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
        work.addOnFailureListener(listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnFailureListener(Activity activity, OnFailureListener listener) {
        work.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnFailureListener(Executor executor, OnFailureListener listener) {
        work.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        work.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnSuccessListener(Activity activity, OnSuccessListener<? super ResultT> listener) {
        work.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener) {
        work.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public <R> Task<R> continueWith(Continuation<ResultT, R> continuation) {
        return work.continueWith(task -> continuation.then(this));
    }

    @Override
    public <R> Task<R> continueWith(Executor executor, Continuation<ResultT, R> continuation) {
        return work.continueWith(executor, task -> continuation.then(this));
    }

    @Override
    public <R> Task<R> continueWithTask(Continuation<ResultT, Task<R>> continuation) {
        return work.continueWithTask(task -> continuation.then(this));
    }

    @Override
    public <R> Task<R> continueWithTask(Executor executor, Continuation<ResultT, Task<R>> continuation) {
        return work.continueWithTask(executor, task -> continuation.then(this));
    }

    @Override
    public <R> Task<R> onSuccessTask(SuccessContinuation<ResultT, R> continuation) {
        return work.onSuccessTask(continuation);
    }

    @Override
    public <R> Task<R> onSuccessTask(Executor executor, SuccessContinuation<ResultT, R> continuation) {
        return work.onSuccessTask(executor, continuation);
    }

    @Override
    public Exception getException() {
        return work.getException();
    }

    @Override
    public ResultT getResult() {
        return work.getResult();
    }

    @Override
    public <X extends Throwable> ResultT getResult(Class<X> exceptionType) throws X {
        return work.getResult(exceptionType);
    }

    @Override
    public boolean isCanceled() {
        return work.isCanceled();
    }

    @Override
    public boolean isComplete() {
        return work.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return work.isSuccessful();
    }
}
